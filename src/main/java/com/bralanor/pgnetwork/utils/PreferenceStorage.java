/*
 * Lazily creates one shared wrapper around a private SharedPreferences file whose name matches
 * NetworkCommonData.cookies_SP_Name. It offers string save and read, a full clear, and a read of
 * the remember-me flag from a second file. The first Context passed to getInstance is the one
 * kept; later Context arguments are ignored once the instance exists.
 */
package com.bralanor.pgnetwork.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceStorage {
    public final SharedPreferences preferences;
    public final Context context;
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully built object; the
     * lock-free first read in getInstance depends on this.
     */
    public static volatile PreferenceStorage instance;
    public static final Companion Companion = new Companion(null);

    public PreferenceStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.preferences = context.getSharedPreferences("com.rummycircle.network.cookies", 0);
    }

    public final void saveString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        // apply() queues the disk write in the background, but the new value is visible to reads
        // at once.
        editor.apply();
    }

    public final String getString(String key, String defaultVal) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultVal, "defaultVal");
        String string = this.preferences.getString(key, defaultVal);
        // The null check lets the method promise a non-null result even if the store hands back
        // null.
        if (string != null) {
            defaultVal = string;
        }
        return defaultVal;
    }

    public final void clearAll() {
        this.preferences.edit().clear().apply();
    }

    public final boolean isRememberMe() {
        // Reads a different file and key, matching NetworkCommonData's remember-me names. When
        // nothing is stored there, it returns true.
        return this.context.getSharedPreferences("sprefLoggedInOnce", 0).getBoolean("rememberMe", true);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PreferenceStorage getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            PreferenceStorage preferenceStorage = PreferenceStorage.instance;
            if (preferenceStorage == null) {
                // simple and thread safe implementation
                synchronized (this) {
                    preferenceStorage = PreferenceStorage.instance;
                    if (preferenceStorage == null) {
                        preferenceStorage = new PreferenceStorage(context);
                        PreferenceStorage.instance = preferenceStorage;
                    }
                }
            }
            return preferenceStorage;
        }
    }

    // Kotlin callers call getInstance on the class itself.
    public static PreferenceStorage getInstance(Context context) {
        return Companion.getInstance(context);
    }
}
