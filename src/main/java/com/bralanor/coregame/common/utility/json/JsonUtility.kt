/*
 * Reports the device's connection as a text label, builds event JSON strings, reads single fields
 * from payload JSON with fixed defaults, and converts between JSONObject and Bundle.
 * getNetworkType asks the connectivity service first and falls back to getNetworkDataType for
 * cellular connections. jsonStringToBundle and jsonToBundle call each other recursively, so nested
 * JSON objects turn into nested Bundles.
 */
package com.bralanor.coregame.common.utility.json

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.telephony.TelephonyManager
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

object JsonUtility {

    /**
     * Maps the telephony network-type constant to a string spelling its own name. Any value not
     * listed falls to NETWORK_TYPE_UNKNOWN, and an exception thrown here is caught by
     * getNetworkType.
     */
    private fun getNetworkDataType(context: Context): String {
        val telephonyManager =
            context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return when (telephonyManager.getNetworkType()) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_GSM -> "NETWORK_TYPE_GSM"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_IWLAN -> "NETWORK_TYPE_IWLAN"
            TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
            TelephonyManager.NETWORK_TYPE_LTE_CA -> "NETWORK_TYPE_LTE_CA"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "NETWORK_TYPE_TD_SCDMA"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    }


    /**
     * Returns "Wifi" or "Wi-max" for those connection types and the cellular label for anything
     * else. A null context or any exception gives NETWORK_TYPE_UNKNOWN.
     */
    fun getNetworkType(context: Context?): String {
        if (context != null) {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // With no active network, the !! throws NullPointerException, and the catch below
                // turns it into NETWORK_TYPE_UNKNOWN.
                val activeInfo = cm.getActiveNetworkInfo()!!
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "Wifi"
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                    return "Wi-max"
                }
                return getNetworkDataType(context)
            } catch (e: Exception) {
                return "NETWORK_TYPE_UNKNOWN"
            }
        }
        return "NETWORK_TYPE_UNKNOWN"
    }

    /**
     * JSONObject.put with a null value removes the key, so null arguments are left out of the
     * resulting string rather than written as JSON null.
     */
    fun getStringifyJsonModified(event: String?, id: String?,
        metadata: String?,
        selectedItem: String?,
        timeStamp: String?,
        url: String?
    ): String {
        val json = JSONObject()
        try {
            json.put("event", event)
            json.put("id", id)
            json.put("metadata", metadata)
            json.put("selectedItem", selectedItem)
            // A null timestamp becomes the current epoch time in milliseconds as a number, while a
            // supplied one stays a string. The field's JSON type therefore depends on the caller.
            json.put("timestamp", if (timeStamp == null) Date().time else timeStamp)
            json.put("url", url)
            // gameId is always the four-letter string "null", not JSON null.
            json.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json.toString()
    }

    /**
     * The first substring that matches, checked in the order invite, practice, cash, web, decides
     * the result. A URL containing both "cash" and "invite" therefore gives "invite", and a
     * missing key or no match gives an empty string.
     */
    fun getLandingPage(payload: JSONObject): String {
        if (payload.has("landingPageURL")) {
            val landingPageBaseUrl = payload.optString("landingPageURL")
            if (landingPageBaseUrl.contains("invite")) {
                return "invite"
            } else if (landingPageBaseUrl.contains("practice")) {
                return "practice"
            } else if (landingPageBaseUrl.contains("cash")) {
                return "cash"
            } else if (landingPageBaseUrl.contains("web")) {
                return "web"
            }
            return ""
        }
        return ""
    }

    /**
     * -1.0 marks a missing key, while a present value that is not numeric gives NaN from
     * optDouble.
     */
    fun getBalance(payload: JSONObject): Double {
        if (payload.has("balance")) {
            return payload.optDouble("balance")
        }
        return -1.0
    }

    fun getInviteCode(payload: JSONObject): String {
        return if (payload.has("private_table_invite_key")) payload.optString("private_table_invite_key") else ""
    }

    fun getWebUrl(payload: JSONObject): String {
        return if (payload.has("page")) payload.optString("page") else ""
    }

    /**
     * Returns null whenever the text is not a JSON object, arrays included. jsonToBundle relies on
     * that null to tell nested objects from plain values.
     */
    fun jsonStringToBundle(jsonString: String): Bundle? {
        try {
            val jsonObject = JSONObject(jsonString)
            return jsonToBundle(jsonObject)
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * Each non-null value is put as is, and a null value becomes the string "null". A key whose
     * put throws is logged and skipped, and the remaining keys are still copied.
     */
    fun convertBundleToJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        val keys: Set<String> = bundle.keySet()
        for (key in keys) {
            try {
                if (bundle.get(key) != null) {
                    json.put(key, bundle.get(key))
                } else {
                    json.put(key, "null")
                }
            } catch (e: JSONException) {
                Logger.e("JsonUtility", "convertBundleToJson :: $e")
            }
        }
        return json
    }

    @Throws(JSONException::class)
    private fun jsonToBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        val iterator: Iterator<*> = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            // getString turns every value, numbers and booleans included, into text before the
            // nested-object test. For example, {"a":{"b":1}} gives key a holding a Bundle whose b
            // is the string "1".
            val value = jsonObject.getString(key)
            // Nested JSON objects become nested bundles, anything else a string
            val bundleValue: Bundle? = jsonStringToBundle(value)
            if (bundleValue != null) {
                bundle.putBundle(key, bundleValue)
            } else {
                bundle.putString(key, value)
            }
        }
        return bundle
    }
}
