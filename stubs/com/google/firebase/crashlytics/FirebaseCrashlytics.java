// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): keeps the
// recorded exceptions in memory and writes them and the breadcrumb log to logcat; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", String.valueOf(message));
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }

    public void setCustomKey(String key, String value) {
    }

    public void setUserId(String id) {
    }
}
