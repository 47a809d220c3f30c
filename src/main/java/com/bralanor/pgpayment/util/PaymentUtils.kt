/*
 * Stateless helpers that convert Bundles, maps and model objects to JSON, look up an installed
 * app's label, and detach a WebView from its parent. Each method works on its own, and the
 * converters copy entries one key at a time.
 */
package com.bralanor.pgpayment.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

object PaymentUtils {
    fun convertBundleToJson(data: Bundle): JSONObject? {
        val obj = JSONObject()
        // Copying is per key: a value that JSONObject.put rejects is logged and skipped, and the
        // other keys are still copied. The result is never null.
        for (key in data.keySet()) {
            try {
                obj.put(key, data[key])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return obj
    }

    fun covertPaymentResultToJsonObj(paymentResultDataModel: PaymentResultDataModel): JsonObject? {
        return try {
            val gson = Gson()
            // Serialises with Gson and parses the text back into a JsonObject; any failure returns
            // null.
            JsonParser.parseString(gson.toJson(paymentResultDataModel)).asJsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getAppName(packageName: String, activity: Activity?): String {
        var appName: String
        if (activity != null) {
            val pm = activity.applicationContext.packageManager
            val ai = try {
                pm.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // Example: a package that is not installed raises NameNotFoundException, ai becomes
            // null, and the result is "UPI". With no activity the result is "Upi" instead.
            appName = (if (ai != null) pm.getApplicationLabel(ai) else "UPI") as String
        } else {
            appName = "Upi"
        }
        return appName
    }

    fun getBundleFromMap(map: Map<String?, String?>): Bundle {
        val extras = Bundle()
        if (!map.isEmpty()) {
            for (key in map.keys) {
                extras.putString(key, map[key])
            }
        }
        return extras
    }

    fun getJsonFromMap(map: Map<String?, String?>): JSONObject {
        val jsonObject = JSONObject()
        if (!map.isEmpty()) {
            for (key in map.keys) {
                // With org.json, a null value leaves the key absent, and a null key throws
                // JSONException.
                jsonObject.put(key, map[key])
            }
        }
        return jsonObject
    }

    fun removeWebViewFromParent(webView: WebView?) {
        if (webView != null) {
            try {
                val parent = webView.parent
                // A WebView with no parent is neither removed nor destroyed. A non-ViewGroup
                // parent fails the cast, and that failure is caught and logged.
                if (parent != null) {
                    val vg = parent as ViewGroup
                    vg.removeView(webView)
                    webView.destroy()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
