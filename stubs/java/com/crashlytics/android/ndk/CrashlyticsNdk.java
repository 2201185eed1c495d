/* Stand-in for Crashlytics' native crash kit: a kit handed to Fabric.with. */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
