// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): keeps the
// breadcrumb log and the recorded exceptions in memory and writes them to logcat; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Map<String, String> customKeys = new HashMap<>();
    public String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        logs.add(message);
        Log.d("FirebaseCrashlytics", String.valueOf(message));
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }
}
