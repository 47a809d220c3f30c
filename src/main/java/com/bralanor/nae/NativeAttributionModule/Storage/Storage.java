/*
 * Keeps attribution strings in one private SharedPreferences file, reached through a lazily
 * created shared instance. The cached referral data and the server response are each stored as
 * JSON text under a fixed key. The fetch methods parse that text and add the installed app's
 * version name; the other methods read, write or remove raw strings by key. Writes use commit, so
 * they reach persistent storage before returning and report success as a boolean.
 */
package com.bralanor.nae.NativeAttributionModule.Storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bralanor.nae.NativeAttributionModule.Attribution.state.AttributionOngoingStateProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public final class Storage {

    private static final String TAG = "Storage";
    private static final Object initializationLock = new Object();
    private static final String SHARED_PREFERENCE_NAME = "appAttribution";
    private static final String NAE_RESPONSE_KEY = "response";
    private static Storage instance;
    /**
     * Static handle assigned in the constructor, which getInstance runs once when it creates the
     * shared instance.
     */
    private static SharedPreferences mSharedPreferences;
    private Context mContext;


    private Storage(Context context) {
        this.mContext = context;

        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static Storage getInstance(Context context) {
        if (null == instance) {
            synchronized (initializationLock) {
                if (null == instance) {
                    // Storing the application context rather than the caller's context keeps a
                    // short-lived context, such as an activity, from being held by the singleton.
                    instance = new Storage(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when the referral key is missing, empty or not valid JSON. If the package
     * lookup fails, the parsed object is returned without the appVersion field.
     */
    public JSONObject fetchAppsflyerData() {
        JSONObject data = null;
        String content = mSharedPreferences.getString("appsflyerReferralData", null);
        if (TextUtils.isEmpty(content)) {
            return data;
        } else {
            try {
                data = new JSONObject(content);
                data.put("appVersion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (JSONException e) {
                return null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public String fetchFromSharedPreferences(String key) {
        return mSharedPreferences.getString(key, null);
    }

    /**
     * Follows the same rules as the referral fetch above, but for the stored response. appVersion
     * is added only to the returned object and never written back to storage.
     */
    public JSONObject fetchNAEResponse() {
        JSONObject data = null;
        String content = mSharedPreferences.getString(NAE_RESPONSE_KEY, null);
        if (TextUtils.isEmpty(content)) {
            return data;
        } else {
            try {
                data = new JSONObject(content);
                data.put("appVersion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (JSONException e) {
                return null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public synchronized String getAppsflyerAttributionCache() {
        return mSharedPreferences.getString("appsflyerReferralData", null);
    }

    public String getNaeData() {
        return mSharedPreferences.getString(NAE_RESPONSE_KEY, null);
    }

    public boolean hasAppsflyerData() {
        return mSharedPreferences.contains("appsflyerReferralData");
    }


    public boolean hasNaeData() {
        return mSharedPreferences.contains(NAE_RESPONSE_KEY);
    }


    /**
     * True only when the preference file holds no keys at all, not just when the two fixed keys
     * are absent.
     */
    public boolean isEmpty() {
        return mSharedPreferences.getAll().isEmpty();
    }


    public String readFromSharedPreferences(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public synchronized void removeAppsFlyerAttributionCache() {
        removeFromSharedPreferences("appsflyerReferralData");
    }

    public synchronized void removeBranchAttributionCache() {
        removeFromSharedPreferences("branchReferralData");
    }

    /**
     * Removing a key that isn't there changes nothing. commit blocks until the change is
     * persisted.
     */
    public void removeFromSharedPreferences(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * The state processor is notified before the write is committed, so it is called even if
     * commit then returns false.
     */
    public synchronized boolean saveAppsflyerAttribution(String data) {
        AttributionOngoingStateProcessor.onAppsflyerDataReceived(data);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("appsflyerReferralData", data);

        return editor.commit();
    }

    public synchronized boolean saveNAEResponse(String data) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NAE_RESPONSE_KEY, data);

        return editor.commit();
    }


    /**
     * Returns commit's result: true once the value is persisted, false if the write failed.
     */
    public synchronized boolean writeToSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

}
