/*
 * Stateless helpers for the webview module: a connectivity check, display size, MIME types by file
 * extension, conversion of a Bundle to JSON, and the building of JSON response bodies. The error
 * path maps an exact error message to an error code and wraps both in a failed ResponseData. The
 * success path wraps a serialised event description in a successful ResponseData.
 */
package com.bralanor.pgwebview.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject
import java.util.Locale

internal object WebviewUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Returns true if any network reports CONNECTED and false if none does. If the lookup
        // itself throws, the method falls through and returns true.
        try {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val allNetworkInfo = connectivityManager.allNetworkInfo
            for (i in allNetworkInfo.indices) {
                if (allNetworkInfo[i].state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false
        } catch (t: Throwable) {
            Log.i("NativeUtil", "CONNECTIVITY_SERVICE is not available")
        }
        return true
    }

    fun getDisplayHeight(activity: Activity?): Int {
        if (activity != null) {
            val displayMetrics = DisplayMetrics()
            // Real metrics cover the full display, including areas taken by system decorations. A
            // null activity gives 0.
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
        return 0
    }

    fun getDisplayWidth(activity: Activity?): Int {
        if (activity != null) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }
        return 0
    }

    fun getMimeType(fileName: String): String? {
        var type = ""
        // Takes the text after the last dot, lowercased. A name with no dot uses the whole name as
        // the extension.
        val extension = fileName.substring(fileName.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
        when (extension) {
            "js" -> type = "application/javascript"
            "jpg", "png", "jpeg" -> type = if (extension == "jpg") "image/jpeg" else "image/$extension"
            "mp3" -> type = "audio/$extension"
        }
        return type
    }

    fun convertBundleToJson(data: Bundle): JSONObject {
        val json = JSONObject()
        val keys = data.keySet()
        for (key in keys) {
            // A key whose value JSONObject rejects is printed and skipped, so the remaining keys
            // are still copied.
            try {
                json.put(key, data[key])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return json
    }

    fun getErrorCodeFromErrorMessage(errorMsg: String): String {
        var errorCode = "UNKNOWN_ERROR_CODE"
        // Only these four exact message strings are recognised; any other text, including the same
        // message with extra detail, gives UNKNOWN_ERROR_CODE.
        when (errorMsg) {
            "PGWebview Exception - Activity context required." -> errorCode = "ACTIVITY_CONTEXT_ERROR_CODE"
            "PGWebview Exception - Error while loading the Url." -> errorCode = "WEBVIEW_URL_ERROR_CODE"
            "PGWebview Exception - Not able to find the webview corresponding to the webViewId." -> errorCode = "WEBVIEW_NOT_FOUND_ERROR_CODE"
            "PGWebview Exception - Incorrect webviewType option provided." -> errorCode = "INCORRECT_WEBVIEW_TYPE_ERROR_CODE"
        }
        return errorCode
    }

    fun generateErrorResponseBody(errorMsg: String): String {
        val errorCode = getErrorCodeFromErrorMessage(errorMsg)
        // Builds a failed ResponseData with no data, the derived error code and the original
        // message, then serialises it.
        return PGEventBusUtil.convertToJson(ResponseData(false, null, errorCode, errorMsg))
    }

    fun generateSuccessResponseBody(eventType: WebviewEventType, extraPayload: JSONObject?, id: String): String? {
        // When extraPayload is null, JSONObject.put removes the key, so the field is left out
        // rather than written as null.
        val webviewEvent = JSONObject().apply {
            put("eventType", eventType.toString())
            put("extraPayload", extraPayload)
            put("webviewId", id)
        }.toString()

        // The event is embedded as a JSON string rather than a nested object, so readers must
        // parse it a second time.
        return PGEventBusUtil.convertToJson(ResponseData(true, webviewEvent))
    }
}
