/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is stored in DKActivity's
 * static fields, saved through storeRegistrationId and flagged with mnNewRegID = 1. A data message
 * is read for its title, msg and vib keys and passed to sendNotification, which builds a system
 * notification that reopens DKActivity when tapped.
 */
package com.lanlaren.ForestOfHeroes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * Incremented on each notify, so every message gets its own id and none replaces an earlier
	 * one; the count starts at 32 again in a new process.
	 */
	public static int NOTIFICATION_ID = 32;

	@Override
    public void onNewToken(String token){
		DKActivity.mRegID = token;
		DKLog.d("onNewToken: "+DKActivity.mRegID);
		DKActivity.storeRegistrationId(DKActivity.mContext, DKActivity.mRegID);
		DKActivity.mnNewRegID = 1;
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		DKLog.d("onMessageReceived");
		Map<String, String> msgMap = remoteMessage.getData();
		String title = msgMap.get("title");
		String msg = msgMap.get("msg");
		String vibration = msgMap.get("vib");
		boolean bVib = true;
		// Vibration stays on unless vib is present and parses to 0; a non-numeric value makes
		// parseInt throw.
		if (vibration != null && Integer.parseInt(vibration) == 0) {
			bVib = false;
		}
		sendNotification(title, msg, bVib);
	}
	
	private void sendNotification(String title, String message, boolean bVibrate) {
		Intent intent = new Intent(this, DKActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing DKActivity to the front and clears the
		// activities above it; FLAG_ONE_SHOT lets the pending intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		
		String channelId = getString(R.string.default_notification_channel_id);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.icon_s)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		if(bVibrate)
			notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
		
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "ForestOfHeroes", NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, null);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{ 100, 200, 100, 200 });			
			
			notificationManager.createNotificationChannel(channel);
		}
		
		notificationManager.notify(NOTIFICATION_ID++, notificationBuilder.build());
	}
}
