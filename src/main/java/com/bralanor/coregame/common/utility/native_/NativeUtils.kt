/*
 * Converts between Android Bundles, JSON objects and URL-encoded key=value strings. The two
 * converters into Bundles store every value as a String. The string parser prints exceptions and
 * keeps what it has built so far, while jsonToBundle lets JSONException reach the caller.
 */
package com.bralanor.coregame.common.utility.native_

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

object NativeUtils {
    const val TAG = "NativeUtils"

    fun convertBundleToJson(data: Bundle): JSONObject {
        val `object` = JSONObject()
        for (i in data.keySet()) {
            try {
                // If JSONObject rejects a value, this catch skips only that key and copies the
                // rest.
                `object`.put(i, data.get(i))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return `object`
    }

    fun convertStrToBundle(data: String): Bundle {
        val bundle = Bundle()
        try {
            // The string is decoded before it is split, so an encoded & or = inside a value
            // becomes a separator.
            val decodedString = URLDecoder.decode(data, "UTF-8")
            val keyValuePairs = Regex("&").split(decodedString).toTypedArray()
            for (pair in keyValuePairs) {
                val keyValue = Regex("=").split(pair).toTypedArray()
                // For three or more parts, e.g. "x=k=v", the entry is stored as key k with value
                // v.
                if (keyValue.size > 2) {
                    bundle.putString(keyValue[1], keyValue[2])
                } else {
                    // A pair with no "=" has only index 0, so this throws. The outer catch then
                    // ends the loop, and only the pairs before it are kept.
                    bundle.putString(keyValue[0], keyValue[1])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bundle
    }

    @Throws(JSONException::class)
    fun jsonToBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // getString turns numbers and booleans into text, so every Bundle entry is a String.
            bundle.putString(key, jsonObject.getString(key))
        }
        return bundle
    }
}
