// Stand-in for the Branch attribution SDK's io.branch.referral.PrefHelper (the service is not served here): the
// SDK's stored values, kept in the "branch_referral_shared_pref" preferences file.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    private static PrefHelper instance;

    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("branch_referral_shared_pref", Context.MODE_PRIVATE);
    }

    public static synchronized PrefHelper getInstance(Context context) {
        if (instance == null)
            instance = new PrefHelper(context);
        return instance;
    }

    public static synchronized void shutDown() {
        instance = null;
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setBool(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setIdentity(String identity) {
        setString("bnc_identity", identity);
    }

    public void setDeviceFingerPrintID(String id) {
        setString("bnc_device_fingerprint_id", id);
    }

    public void setLinkClickID(String id) {
        setString("bnc_link_click_id", id);
    }
}
