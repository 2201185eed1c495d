/*
 * Robolectric tests of push registration and push notifications. A new token from
 * MyFirebaseMessagingService is stored in the "DKActivity" preferences together with the app
 * version, and it raises a new-registration flag that the activity reads and clears. A data
 * message posts a notification on the "ForestOfHeroes" channel with its title and text, and
 * tapping it opens DKActivity. Both the service and the activity belong to the same application,
 * so what one stores the other reads.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push registration and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final DKActivity activity = Robolectric.buildActivity(DKActivity.class).setup().get();
	/**
	 * The service runs in the activity's application, so the preferences it writes are the ones
	 * the activity reads.
	 */
	private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

	@Test
	public void newTokenIsStoredWithTheAppVersionAndRestored() {
		// A new token is stored, and the new-registration flag becomes 1.
		service.onNewToken("token-1");
		assertEquals("token-1", activity.GetRegID());
		assertEquals(1, activity.GetNewRegID());
		// Clearing the flag holds only until the next token raises it again.
		activity.SetNewRegID(0);
		assertEquals(0, activity.GetNewRegID());
		service.onNewToken("token-2");
		assertEquals(1, activity.GetNewRegID());
		// The version is stored alongside the token, as 1 here.
		assertEquals(1, activity.getSharedPreferences("DKActivity", Context.MODE_PRIVATE).getInt("appVersion", 0));

		// With the static copy cleared, a new activity restores "token-2" from preferences.
		DKActivity.mRegID = "";
		assertEquals("token-2", Robolectric.buildActivity(DKActivity.class).setup().get().GetRegID());
	}

	/**
	 * Leaves out "vib" when null and returns the most recently posted notification.
	 */
	private Notification notify(String title, String msg, String vib) {
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("msg", msg);
		if (vib != null) {
			data.put("vib", vib);
		}
		service.onMessageReceived(new RemoteMessage(data));
		List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return posted.get(posted.size() - 1);
	}

	@Test
	public void messageIsPostedOnTheDefaultChannelAndOpensTheGame() {
		Notification withVibration = notify("이벤트", "보석 두 배!", null);
		assertEquals("ForestOfHeroes", withVibration.getChannelId());
		assertEquals("이벤트", withVibration.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("보석 두 배!", withVibration.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// from Android O on the channel, not the notification, decides on vibration
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is set to vibrate.
		assertTrue(manager.getNotificationChannel("ForestOfHeroes").shouldVibrate());
		// The content intent opens DKActivity.
		Intent opens = shadowOf(withVibration.contentIntent).getSavedIntent();
		assertEquals(DKActivity.class.getName(), opens.getComponent().getClassName());

		// With "vib" set to "0" the message is still posted with its title and text; vibration is
		// not checked here.
		Notification quiet = notify("점검", "곧 끝납니다", "0");
		assertEquals("점검", quiet.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("곧 끝납니다", quiet.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
