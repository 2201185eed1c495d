/*
 * Robolectric tests of DKActivity's screens. ShowAgreement opens the terms for a result and
 * records agreement 1 once it returns. ShowWeb opens one popup at a time, and the popup's
 * destruction allows the next one. ShowWebOut hands the page to a browser through ACTION_VIEW.
 * Alert and the progress dialog are shown and hidden, and Complain also hides progress. Google
 * sign-in results are turned into the argument list of Native_GoogleLogin.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.lanlaren.host.ShadowDKActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Google sign-in, the terms screen, web pages and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();

	@Test
	public void agreeingToTheTermsRecordsAgreement() {
		assertEquals(-1, activity.GetAgreement());
		// The terms are started for a result, and agreement stays -1 until it comes back.
		activity.ShowAgreement();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AgreementActivity.class.getName(), started.intent.getComponent().getClassName());

		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started.intent).setup().get();
		// Back is ignored: the terms keep running.
		agreement.onBackPressed();
		assertFalse(agreement.isFinishing());
		// The content frame holds one vertical layout; the scroll view is its first child and the
		// agree button its second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(1).performClick();
		assertTrue(agreement.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());

		// Delivering the result back to the game records agreement 1.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, activity.GetAgreement());
	}

	@Test
	public void showWebOpensOnePopupAtATimeAndShowWebOutOpensTheBrowser() {
		// The first call starts the popup; a second call while it is still open starts nothing.
		activity.ShowWeb("https://example.com/notice");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPopupActivity.class.getName(), started.getComponent().getClassName());
		activity.ShowWeb("https://example.com/other");
		assertNull(shadowOf(activity).getNextStartedActivity());

		ActivityController<WebPopupActivity> popup = Robolectric.buildActivity(WebPopupActivity.class, started).setup();
		WebView webView = (WebView) ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
		// Destroying the popup resets the flag, so the next ShowWeb opens again.
		popup.pause().stop().destroy();

		activity.ShowWeb("https://example.com/event");
		assertEquals("https://example.com/event", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// The external page goes out as ACTION_VIEW with the address as the intent's data.
		activity.ShowWebOut("https://example.com/shop");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/shop", browser.getDataString());
	}

	@Test
	public void dialogsShowTheirMessageAndTheProgressDialogComesBack() {
		activity.Alert("서버 점검 중입니다");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("서버 점검 중입니다", shadowOf(alert).getMessage().toString());
		// The alert's single button is the neutral one, labelled "OK".
		assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		activity.ShowProgressDialog();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		activity.HideProgressDialog();
		assertFalse(progress.isShowing());
		// The same dialog object is shown again after being hidden, and Complain hides it as well.
		activity.ShowProgressDialog();
		assertTrue(progress.isShowing());
		activity.Complain("결제 실패");
		assertFalse(progress.isShowing());
	}

	/**
	 * Starts sign-in, feeds it a result, and returns the arguments of the latest
	 * Native_GoogleLogin call.
	 */
	private List<Object> signIn(int resultCode, Intent data) {
		activity.SignInGoogglePlus();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleSignInClient.ACTION_SIGN_IN, started.intent.getAction());
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		List<List<Object>> logins = ((ShadowDKActivity) Shadow.extract(activity)).argsOf("Native_GoogleLogin");
		return logins.get(logins.size() - 1);
	}

	@Test
	public void googleSignInReportsAccountCancelAndFailure() {
		Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "1098765");
		// Success gives (1, id, id, 0, ""), cancel gives -1, and a failure status or a null id
		// gives -2, each with empty ids.
		assertEquals(Arrays.asList(1, "1098765", "1098765", 0, ""), signIn(Activity.RESULT_OK, account));
		assertEquals(Arrays.asList(-1, "", "", 0, ""), signIn(Activity.RESULT_CANCELED, null));
		Intent failed = new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED);
		assertEquals(Arrays.asList(-2, "", "", 0, ""), signIn(Activity.RESULT_OK, failed));
		Intent noId = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, (String) null);
		assertEquals(Arrays.asList(-2, "", "", 0, ""), signIn(Activity.RESULT_OK, noId));
		// Sign-out runs at the end, but nothing about it is checked.
		activity.SignOutGoogglePlus();
	}
}
