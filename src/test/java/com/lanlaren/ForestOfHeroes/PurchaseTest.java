/*
 * Robolectric tests of in-app purchases through DKActivity and its DKIabHelper. Before each test a
 * three-item price catalogue is given to BillingClient and a new activity is built. Prices and Buy
 * become available only after CheckPurchaseItems loads the details and the main looper runs. A
 * paid purchase reaches the engine as Native_IabCheck, and its Consume ends in Native_Consume.
 * Some tests call the helper's billing callbacks directly, through the private field read by
 * reflection, to simulate errors and disconnection.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.lanlaren.host.ShadowDKActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** In-app purchases through DKIabHelper and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private DKActivity activity;

	/**
	 * The catalogue is set before the activity is built, in insertion order.
	 */
	@Before
	public void openStore() {
		Map<String, String> catalogue = new LinkedHashMap<>();
		catalogue.put("gem_3", "₩1,200");
		catalogue.put("gem_100", "₩33,000");
		catalogue.put("gem_999", "₩99,000");
		BillingClient.setCatalogue(catalogue);
		activity = Robolectric.buildActivity(DKActivity.class).setup().get();
	}

	private List<List<Object>> engine(String name) {
		return ((ShadowDKActivity) Shadow.extract(activity)).argsOf(name);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pricesOfTheListedSkusOnceLoaded() {
		// A price stays empty until CheckPurchaseItems has loaded details and the looper has run.
		assertEquals("", activity.GetPrice("gem_3"));
		activity.CheckPurchaseItems("");
		idle();
		assertEquals("₩1,200", activity.GetPrice("gem_3"));
		assertEquals("₩33,000", activity.GetPrice("gem_100"));
		// in the store but not asked for by the app, or asked for but not in the store
		assertEquals("", activity.GetPrice("gem_999"));
		assertEquals("", activity.GetPrice("gem_5"));
	}

	private DKIabHelper helper() {
		// Reads the private field by reflection, so tests can invoke billing callbacks directly.
		return ReflectionHelpers.getField(activity, "mDKIabHelper");
	}

	@Test
	public void paidPurchaseReachesTheEngineAndItsConsumeEndsInNativeConsume() {
		// Buy fails before the details are loaded, and after loading it still fails for gem_999,
		// which was not requested.
		assertFalse(activity.Buy("gem_3", "", ""));
		activity.CheckPurchaseItems("");
		idle();
		assertFalse(activity.Buy("gem_999", "", ""));

		// the store answers unpaid: nothing reaches the engine
		assertTrue(activity.Buy("gem_3", "", ""));
		idle();
		assertTrue(engine("Native_IabCheck").isEmpty());
		assertTrue(engine("Native_PurchaseFail").isEmpty());

		// The next purchase is answered as paid.
		BillingClient.payNextPurchase();
		assertTrue(activity.Buy("gem_100", "", ""));
		idle();
		// The first argument is the response code and the second is the purchase JSON, which names
		// the product.
		List<Object> check = engine("Native_IabCheck").get(0);
		assertEquals(BillingClient.BillingResponseCode.OK, check.get(0));
		String json = (String) check.get(1);
		assertTrue(json.contains("\"productId\":\"gem_100\""));

		// Consume reads the JSON, and the engine receives (OK, json, signature).
		assertTrue(activity.Consume(json, "sig", ""));
		idle();
		assertEquals(Arrays.asList(Arrays.asList(BillingClient.BillingResponseCode.OK, json, "sig")), engine("Native_Consume"));
		// consumed once: the store no longer owns it
		assertTrue(activity.Consume(json, "sig", ""));
		idle();
		// The second Consume still returns true, but produces no second callback.
		assertEquals(1, engine("Native_Consume").size());

		// Malformed JSON fails, and so does a product the store does not own.
		assertFalse(activity.Consume("{not json", "", ""));
		assertFalse(activity.Consume("{\"productId\":\"gem_3\"}", "", ""));
	}

	@Test
	public void checkPurchaseItemsConsumesWhatTheStoreStillOwns() {
		activity.CheckPurchaseItems("");
		idle();
		BillingClient.payNextPurchase();
		activity.Buy("gem_3", "", "");
		idle();
		// A second check finds the paid but unconsumed gem_3 and consumes it, with the same JSON
		// the engine saw.
		activity.CheckPurchaseItems("");
		idle();
		assertEquals(engine("Native_IabCheck").get(0).get(1), engine("Native_Consume").get(0).get(1));
	}

	@Test
	public void anErrorWithNoPurchasesFailsAndALostConnectionRetries() {
		activity.CheckPurchaseItems("");
		idle();
		// An ERROR with a null purchase list produces one Native_PurchaseFail.
		helper().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR, "error"), null);
		assertEquals(1, engine("Native_PurchaseFail").size());

		// Buy fails while disconnected. After a SERVICE_UNAVAILABLE setup and a second of idling,
		// Buy works again, so the helper reconnects within that time.
		helper().onBillingServiceDisconnected();
		assertFalse(activity.Buy("gem_3", "", ""));
		helper().onBillingSetupFinished(new BillingResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.Buy("gem_3", "", ""));
	}
}
