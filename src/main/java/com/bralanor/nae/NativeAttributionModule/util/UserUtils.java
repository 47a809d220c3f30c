/*
 * Gathers device and user details for attribution: the Play services advertising ID, the
 * limit-ad-tracking flag, the Android release name, a root check, and a small JSON map of user
 * values in shared preferences. The add, get and delete helpers all use Storage with one shared
 * key. Each lookup catches its own failures and returns a fallback ("", "0", null or an empty
 * name) instead of throwing.
 */
package com.bralanor.nae.NativeAttributionModule.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;


import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONObject;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class UserUtils {
    private static final String PERSISTANT_DATA_KEY = "user_specific_data";

    /**
     * Parses the stored JSON, sets the key (replacing any earlier value) and writes the whole
     * object back. If the stored text does not parse, or key is null, the exception skips the
     * write and the old data stays.
     */
    public static void addPersistantData(Context context, String key, String value) {

        String userData = Storage.getInstance(context).readFromSharedPreferences(PERSISTANT_DATA_KEY);

        JSONObject jsonObject = new JSONObject();

        try {
            if (userData != null) {
                jsonObject = new JSONObject(userData);
            }

            jsonObject.put(key, value);

            Storage.getInstance(context).writeToSharedPreferences(PERSISTANT_DATA_KEY, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deletePersistantData(Context context) {
        Storage.getInstance(context).removeFromSharedPreferences(PERSISTANT_DATA_KEY);
    }

    /**
     * The Play services lookup blocks and throws on the main thread or when Play services is
     * missing. Any such failure leaves advertisingIdInfo null.
     */
    public static String getAdvId(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
             // A null info throws here, and the catch leads to the empty-string return below.
             return advertisingIdInfo.getId();
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "1" when ad tracking is limited and "0" otherwise, including when the lookup fails
     * and advertisingIdInfo stays null.
     */
    public static String getLAT(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (Throwable t) {
            Log.e("UserUtils", new StringBuilder("getLAT(): error: ").append(t.getMessage()).toString());
        }
        String lat = "0";
        try {
            if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                lat = "1";
            }
        } catch (Throwable t) {
            Log.e("UserUtils", new StringBuilder("getLAT(): error: ").append(t.getMessage()).toString());
        }
        return lat;
    }

    /**
     * Appends every Build.VERSION_CODES constant name whose value equals SDK_INT, with no
     * separator. An SDK level with no matching constant gives "".
     */
    public static String getOSName() {
        StringBuilder builder = new StringBuilder();
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();
            int fieldValue = -1;

            // try to get value behind name

            try {
                // These fields are static, so the object argument is ignored. An unreadable field
                // keeps -1, which no SDK_INT equals.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // if version matches, add name to builder
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(fieldName);
            }
        }
        return builder.toString();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON.
     */
    public static JSONObject getPersistantData(Context context) {
        String userData = Storage.getInstance(context).readFromSharedPreferences(PERSISTANT_DATA_KEY);
        JSONObject jsonObject = null;
        if (userData != null) {
            try {
                jsonObject = new JSONObject(userData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Stops at the first hit: test-keys in the build tags, then /system/app/Superuser.apk, then an
     * su binary in the directories findBinary checks.
     */
    public static boolean isDeviceRooted(Context context) {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return Utils.findBinary("su");
    }
}
