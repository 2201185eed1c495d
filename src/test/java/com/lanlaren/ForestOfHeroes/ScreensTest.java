package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 15 and 16: the terms screen and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();

	@Test
	public void agreeingToTheTermsRecordsAgreement() {
		assertEquals(-1, activity.GetAgreement());
		activity.ShowAgreement();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AgreementActivity.class.getName(), started.intent.getComponent().getClassName());

		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started.intent).setup().get();
		agreement.onBackPressed();
		assertFalse(agreement.isFinishing());
		ViewGroup layout = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(1).performClick();
		assertTrue(agreement.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, activity.GetAgreement());
	}

	@Test
	public void showWebOpensOnePopupAtATimeAndShowWebOutOpensTheBrowser() {
		activity.ShowWeb("https://example.com/notice");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPopupActivity.class.getName(), started.getComponent().getClassName());
		activity.ShowWeb("https://example.com/other");
		assertNull(shadowOf(activity).getNextStartedActivity());

		ActivityController<WebPopupActivity> popup = Robolectric.buildActivity(WebPopupActivity.class, started).setup();
		WebView webView = (WebView) ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
		popup.pause().stop().destroy();

		activity.ShowWeb("https://example.com/event");
		assertEquals("https://example.com/event", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		activity.ShowWebOut("https://example.com/shop");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/shop", browser.getDataString());
	}
}
