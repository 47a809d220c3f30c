package com.bralanor.pganalytics.utils;

import android.util.Log;

import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler;

/**
 * Every method logs only while PGAnalyticsEventHandler reports debug enabled, checked on each
 * call; otherwise the message is dropped.
 */
public final class Log2 {
    public static final Log2 INSTANCE = new Log2();
    // The names its Java (Log2.Companion) and Kotlin (Log2.instance) callers use.
    public static final Log2 Companion = INSTANCE;
    public static final Log2 instance = INSTANCE;

    public Log2() {
    }

    public final void logDebug(String tag, String msg) {
        if (PGAnalyticsEventHandler.Companion.isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public final void logError(String tag, String msg) {
        if (PGAnalyticsEventHandler.Companion.isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }

    public final void logInfo(String tag, String msg) {
        if (PGAnalyticsEventHandler.Companion.isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }
}
