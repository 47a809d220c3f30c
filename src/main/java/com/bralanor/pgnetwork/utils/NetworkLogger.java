/*
 * Wraps Android's Log with four static methods, each writing at its own level (debug, error, info,
 * verbose), but only while NetworkCommunicationManager reports that debug mode is on; otherwise
 * the message is dropped.
 */
package com.bralanor.pgnetwork.utils;

import android.util.Log;

import com.bralanor.pgnetwork.communication.NetworkCommunicationManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Log class is exposed so that it can log in based on the flag.
 */
public final class NetworkLogger {
    public static final NetworkLogger INSTANCE;

    public NetworkLogger() {
    }

    /**
     * Both arguments must be non-null. The check runs before the debug flag is read, so a null
     * message is rejected even when logging is off.
     */
    public static void logDebug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // The flag is read on every call, so turning it on or off takes effect from the next log
        // line.
        if (NetworkCommunicationManager.Companion.isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (NetworkCommunicationManager.Companion.isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (NetworkCommunicationManager.Companion.isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (NetworkCommunicationManager.Companion.isDebugEnabled()) {
            Log.v(tag, msg);
        }
    }

    static {
        INSTANCE = new NetworkLogger();
    }
}
