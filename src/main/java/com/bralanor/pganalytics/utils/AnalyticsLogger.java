package com.bralanor.pganalytics.utils;

import android.util.Log;

import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler;

/**
 * Every method logs only while PGAnalyticsEventHandler reports debug enabled, checked on each
 * call; otherwise the message is dropped.
 */
public final class AnalyticsLogger {
    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();
    // The names its Java (AnalyticsLogger.Companion) and Kotlin (AnalyticsLogger.instance) callers use.
    public static final AnalyticsLogger Companion = INSTANCE;
    public static final AnalyticsLogger instance = INSTANCE;

    public AnalyticsLogger() {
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
