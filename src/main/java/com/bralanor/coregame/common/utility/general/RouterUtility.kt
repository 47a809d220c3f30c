/*
 * Builds and parses the JSON strings carried by PGEvent messages. It assembles request payloads
 * for downloads, network calls and shared-preference access, and reads status or body fields back
 * from responses. In those responses the "result" field is often a JSON string nested in the outer
 * object, so it needs a second parse. It also gathers request context: common headers, connection
 * type and locale. The object holds only constants, though several methods read global state
 * through KrakenApplication and PreferenceManager.
 */
package com.bralanor.coregame.common.utility.general

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MecPrimaryAssets
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

object RouterUtility {
    /**
     * Same string as RN_CALLBACK_TYPE, so the two constants are interchangeable.
     */
    const val CALLBACK_TYPE = "rn_native_callback"
    const val TAG = "RouterUtility"
    const val UNITY_CALLBACK_TYPE = "unity_native_callback"
    const val RN_CALLBACK_TYPE = "rn_native_callback"

    /**
     * The "result" field is itself a JSON string and is parsed a second time. Here the nested
     * "status" key is read, as fetchDownloadStatus does. A missing or non-object
     * "result" makes the second parse throw JSONException.
     */
    fun checkDownloadFailStatus(pgEvent: PGEvent): Boolean {
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        val resultString = jsonObject.optString("result")
        val resultObject = JSONObject(resultString)
        val status = resultObject.optString("status")
        return status == "FAILED"
    }

    /**
     * Gives the same answer as checkDownloadFailStatus, through fetchDownloadStatus. Any status
     * other than FAILED or SUCCEEDED, including an empty one, makes both this and
     * checkDownloadStatus return false.
     */
    fun checkDownloadFailed(pgEvent: PGEvent): Boolean {
        return fetchDownloadStatus(pgEvent) == "FAILED"
    }

    fun checkDownloadStatus(pgEvent: PGEvent): Boolean {
        return fetchDownloadStatus(pgEvent) == "SUCCEEDED"
    }

    fun checkPermissionEventResponse(payload: String): Boolean {
        // optString yields "" for a missing key, so an absent result returns false below without a
        // second parse. Otherwise the nested status must equal "GRANTED" exactly.
        val resultJson = JSONObject(payload).optString("result")
        return if (resultJson.isBlank()) {
            false
        } else JSONObject(resultJson).optString("status") == "GRANTED"
    }

    fun checkPgEventResponse(payload: String): Boolean {
        Logger.d(TAG, "payload:: $payload")
        // Example: {"isSuccess":true} gives true at once.
        // {"isSuccess":false,"result":[{"status":"SUCCESS"}]} gives true through the array below.
        var success = JSONObject(payload).optBoolean("isSuccess")
        if (!success) {
            // Only a real JSON array is inspected, and only its first element. A result sent as a
            // string, or an empty array, leaves success false.
            val resultJSONArray = JSONObject(payload).optJSONArray("result")
            if (resultJSONArray != null) {
                val firstJSONObject = resultJSONArray.optJSONObject(0)
                if (firstJSONObject != null) {
                    val status = firstJSONObject.optString("status")
                    success = status == "SUCCESS"
                }
            }
        }
        Logger.d(TAG, "checkPgEventResponse:: $success")
        return success
    }

    @Throws(JSONException::class)
    fun createDownloadPayload(downloadId: String, fileSource: String, fileDest: String, hashValue: String? = ""): JSONObject {
        // org.json drops a key whose value is put as null, so a null hashValue leaves out
        // "fileHash", while the default "" keeps it as an empty string.
        val jsonObject = JSONObject().apply {
            put("downloadId", downloadId)
            put("fileSource", fileSource)
            put("fileDest", fileDest)
            put("fileHash",hashValue)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun createDownloadRequest(requestArray: JSONArray,
                              notificationVisibility: Int? = 1,
                              autoUpdateEnabled: Boolean? = false,
                              autoUpdateDelay: Long? = 3000,
                              enableAnalytics: Boolean? = false,
                              id: String? = null,
                              workPolicy: Int? = 1,
                              controller: String? = "worker",
                              mimeType: String? = null,
                              title: String? = null): String {
        // Nullable arguments passed as null, such as the default id, mimeType and title, are left
        // out of the object, not written as JSON null.
        val jsonObject = JSONObject()
        jsonObject.put("requestArray", requestArray)
        jsonObject.put("workPolicy", workPolicy)
        jsonObject.put("enableAnalytics", enableAnalytics)
        jsonObject.put("controller", controller)
        jsonObject.put("notificationVisibility", notificationVisibility)
        jsonObject.put("autoUpdateEnabled", autoUpdateEnabled)
        jsonObject.put("autoUpdateDelay", autoUpdateDelay)
        jsonObject.put("id",id)
        jsonObject.put("mimeType",mimeType)
        jsonObject.put("title",title)

        // Returned as serialized text, unlike createDownloadPayload, which returns the JSONObject
        // itself.
        return jsonObject.toString()
    }

    @Throws(JSONException::class)
    fun createNetworkPayload(callType: String, contentType: String = "application/json", url: String, data: String? = null, headerMap: JSONObject? = null): String {
        // A null data or headerMap is left out of the payload; contentType defaults to JSON when
        // not given.
        val jsonObject = JSONObject()
        jsonObject.put("apiType", callType)
        jsonObject.put("contentType", contentType)
        jsonObject.put("url", url)
        jsonObject.put("data", data)
        jsonObject.put("headerMap", headerMap)
        return jsonObject.toString()
    }

    fun createSingleSPRequest(spName: String, dataType: String, action: String, key: String, defaultvalue: String): Any {
        // Returned as Any although it is always a JSONObject, so callers must cast to read it;
        // note the key spelled "defaultvalue".
        val jsonObject = JSONObject()
        jsonObject.put("spName", spName)
        jsonObject.put("dataType", dataType)
        jsonObject.put("action", action)
        jsonObject.put("key", key)
        jsonObject.put("defaultvalue", defaultvalue)
        return jsonObject
    }

    fun extractBodyFromNetworkResponse(payloadInfo: String): String {
        val jsonObject = JSONObject(payloadInfo)
        val resultString = jsonObject.optString("result")
        if (resultString.isBlank()) {
            return ""
        }
        // Expects result to be a JSON array string. Example: result
        // "[{\"response\":\"{\\\"body\\\":\\\"ok\\\"}\"}]" returns "ok". An empty array makes
        // get(0) throw JSONException.
        val resultJSONArray = JSONArray(resultString)
        // Reparsing the element's text accepts it both as a JSON object and as a string holding
        // one.
        val resultJSONArrayString = resultJSONArray[0].toString()
        val resultJSONArrayObject = JSONObject(resultJSONArrayString)
        val responseString = resultJSONArrayObject.optString("response")
        // response is a third nested JSON string; a missing body key yields "".
        val responseObject = JSONObject(responseString)
        return responseObject.optString("body")
    }

    fun fetchDownloadStatus(pgEvent: PGEvent): String {
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        // A missing result gives "" here, and parsing "" throws JSONException. A missing nested
        // status returns "".
        val resultString = jsonObject.optString("result")
        val resultObject = JSONObject(resultString)
        return resultObject.optString("status")
    }

    fun getCommonHeaderHashMap(): HashMap<String,String> {
        // Carries the same three headers as getCommonHeaderMap, but as a string map. Here the
        // state is converted with toString, while there it is put as-is and PreferenceManager gets
        // the application context.
        val headerMap = HashMap<String, String>().apply {
            put("User-Agent", NativeUtil.getCustomUserAgent())
            put("origin", UrlUtility.mrcUrl)
            put("geoLocState", PreferenceManager.getInstance().currentState.toString())
        }
        return headerMap
    }

    fun getCommonHeaderMap(): JSONObject {
        val jsonObject = JSONObject().apply {
            put("origin", UrlUtility.mrcUrl)
            put("User-Agent", NativeUtil.getCustomUserAgent())
            put("geoLocState", PreferenceManager.getInstance(KrakenApplication.applicationContext).currentState)
        }
        return jsonObject
    }

    fun getNetworkDataType(context: Context): String {
        val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Maps the telephony network constant to its own name; any code not listed falls to
        // NETWORK_TYPE_UNKNOWN.
        return when (tm.networkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_GSM -> "NETWORK_TYPE_GSM"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_IWLAN -> "NETWORK_TYPE_IWLAN"
            TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "NETWORK_TYPE_TD_SCDMA"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
            TelephonyManager.NETWORK_TYPE_LTE_CA -> "NETWORK_TYPE_LTE_CA"
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    }

    fun getNetworkType(context: Context?): String {
        try {
            // A null context skips to the final return and gives NETWORK_TYPE_UNKNOWN.
            if (context != null) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val ni = cm.activeNetworkInfo
                // With no active network, ni!! throws; the catch below turns that into
                // NETWORK_TYPE_UNKNOWN.
                return when (ni!!.type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        "Wifi"
                    }
                    ConnectivityManager.TYPE_WIMAX -> {
                        "Wi-max"
                    }
                    else -> {
                        // Every connection type other than Wi-Fi and WiMAX is reported by its
                        // telephony subtype.
                        getNetworkDataType(context)
                    }
                }
            }
        } catch (e: Exception) {
            return "NETWORK_TYPE_UNKNOWN"
        }
        return "NETWORK_TYPE_UNKNOWN"
    }

    fun getPrimaryLanguage(): String {
        // Gives only the language code of the default locale, for example "en".
        return Locale.getDefault().language
    }

    fun getSecondLanguages(): LocaleList? {
        // LocaleList exists from API 24 (N), so older devices get null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()
        } else {
            null
        }
    }

    fun getSendMsgToUnityEvent(eventInfo: EventInfo, payload: String): PGEvent {
        // Pairs the caller's event and payload with EventInfo("na", UNITY_CALLBACK_TYPE) as the
        // third argument.
        return PGEvent(eventInfo, payload, EventInfo("na", UNITY_CALLBACK_TYPE))
    }

    /**
     * Exposed as a static method for Java callers. It sends an empty payload and always returns a
     * new event, despite the nullable return type.
     */
    @JvmStatic
    fun getJavaSendMsgToUnityEvent(eventName: String): PGEvent? {
        return PGEvent(EventInfo(eventName), "", EventInfo("na", UNITY_CALLBACK_TYPE))
    }

    fun isAssetsConfigAvailableForOTA(mecAssetName:String?): Boolean {
        return try {
           // A missing entry or one of another type makes this cast throw, which the catch turns
           // into false.
           val mecPrimaryAssets = KrakenApplication.runtimeVars["mecPrimaryAssets"] as MecPrimaryAssets
            // True only when soLibrary has an entry for the name, and that entry has non-null
            // fileName, baseUrl and versionMap.
            if(mecPrimaryAssets.soLibrary != null && mecPrimaryAssets.soLibrary!!.containsKey(mecAssetName)
                && mecPrimaryAssets.soLibrary?.get(mecAssetName) != null && mecPrimaryAssets.soLibrary?.get(mecAssetName)?.fileName != null
                && mecPrimaryAssets.soLibrary?.get(mecAssetName)?.baseUrl != null && mecPrimaryAssets.soLibrary?.get(mecAssetName)?.versionMap != null) {
                true
            }else
                false
        }
        catch (e:Exception){
            // Any failure is printed and reported to Crashlytics, then treated as "config not
            // available".
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            false
        }
    }
}
