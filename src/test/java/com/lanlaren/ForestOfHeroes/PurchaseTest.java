package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.lanlaren.host.ShadowDKActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Job 13: in-app purchases through DKIabHelper and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private DKActivity activity;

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
		assertEquals("", activity.GetPrice("gem_3"));
		activity.CheckPurchaseItems("");
		idle();
		assertEquals("₩1,200", activity.GetPrice("gem_3"));
		assertEquals("₩33,000", activity.GetPrice("gem_100"));
		// in the store but not asked for by the app, or asked for but not in the store
		assertEquals("", activity.GetPrice("gem_999"));
		assertEquals("", activity.GetPrice("gem_5"));
	}
}
