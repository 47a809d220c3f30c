// Stand-in for the obfuscated helper bh.SharedPrefUtils (a decompiled Kotlin extension
// SharedPreferences.putString(key, value) of an unidentified library) called by PreferenceManager:
// writes one string and applies the edit.
package bh;

import android.content.SharedPreferences;

public final class SharedPrefUtils {
    private SharedPrefUtils() {
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
