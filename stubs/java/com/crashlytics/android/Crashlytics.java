/* Stand-in for the Crashlytics crash reporter, whose server is not here: it writes to the Android log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user: " + identifier);
    }
}
