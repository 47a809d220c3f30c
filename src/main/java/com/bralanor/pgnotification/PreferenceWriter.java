package com.bralanor.pgnotification;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.k_2;

public final class PreferenceWriter {
    public final SharedPreferences preferences;

    public PreferenceWriter(Context mContext, String spName) {
        k_2.f(mContext, "mContext");
        k_2.f(spName, "spName");
        this.preferences = mContext.getSharedPreferences(spName, 0);
    }

    public final void saveString(String key, String value) {
        k_2.f(key, "key");
        k_2.f(value, "value");
        // commit() writes synchronously, so this call blocks until the value is on disk.
        this.preferences.edit().putString(key, value).commit();
    }
}
