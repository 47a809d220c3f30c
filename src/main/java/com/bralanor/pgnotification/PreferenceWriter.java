/*
 * Writes string values into a private SharedPreferences file whose name is chosen at construction.
 */
package com.bralanor.pgnotification;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceWriter {
    public final SharedPreferences preferences;

    public PreferenceWriter(Context mContext, String spName) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(spName, "spName");
        this.preferences = mContext.getSharedPreferences(spName, 0);
    }

    public final void saveString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // commit() writes to disk synchronously before returning, unlike apply(); its boolean
        // result is not used.
        this.preferences.edit().putString(key, value).commit();
    }
}
