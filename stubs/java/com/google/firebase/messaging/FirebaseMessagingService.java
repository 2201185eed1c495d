/*
 * Stand-in for Firebase Cloud Messaging's service, whose push server is not here: an Android
 * Service whose onNewToken and onMessageReceived the app overrides; the push service calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
