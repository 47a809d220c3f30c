// Stands in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): reports go to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority < Log.VERBOSE ? Log.VERBOSE : priority, tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i("Crashlytics", String.valueOf(msg));
    }

    public static void setUserName(String name) {
        Log.i("Crashlytics", "user " + name);
    }
}
