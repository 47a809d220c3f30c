/*
 * Receives attribution callbacks as a JSON envelope holding an action name and a data value, and
 * routes each known action to a private handler; most handlers only log. Conversion success data
 * is turned into a payload and passed to NativeUtil. A deep-link result with status FOUND goes
 * through processDeepLinkData, which stores the parsed parameters in DeepLinkRepository and checks
 * the payload step by step. It sends a discard analytics event at the first failed check, and
 * otherwise hands the resolved URI and campaign to the DeeplinkCallbackListener given at
 * construction.
 */
package com.bralanor.coregame.common.deeplink.attribution

import android.net.Uri
import android.text.TextUtils
import com.appsflyer.deeplink.DeepLinkResult
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class DeepLinkAttributionListener(deeplinkCallbackListener: DeeplinkCallbackListener) : AttributionListener {

    private val TAG = "DLAttributionListener"
    private var timeInitStarted: Long? = null

    private val deeplinkCallbackListener = deeplinkCallbackListener

    /**
     * Any failure inside is caught below, then logged and reported rather than thrown: a null
     * result, a missing action key, or a data value of the wrong type for its cast. An action that
     * matches no branch is ignored.
     */
    override fun onAttributionResponse(result: JSONObject?) {
        try {
            val action = result!!.get("action")
            val data: Any? = result.get("data")

            when (action) {
                "on_Deep_Linking" ->  onDeepLinking(data as DeepLinkResult)
                "on_Conversion_Data_Success" -> onConversionDataSuccess(data as MutableMap<String, Any?>?)
                "on_Conversion_Data_Fail" -> onConversionDataFail(data as String?)
                "on_App_Open_Attribution" -> onAppOpenAttribution(data as MutableMap<String, Any?>?)
                "on_Attribution_Failure" -> onAttributionFailure(data as String?)
                "on_Param_Error" -> onParamError(data as Exception)
            }

        } catch (e : Exception){
            e.printStackTrace()
            Logger.e(TAG, "error in onAttributionResponse: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    private fun onAppOpenAttribution(attributionData: Map<String, Any?>?) {
        val data: String? = Gson().toJson(attributionData)
        Logger.i(TAG,"onAppOpenAttribution: $data")
    }

    private fun onAttributionFailure(attributionError: String?) {
        Logger.i(TAG,"onAttributionFailure: $attributionError")
    }

    private fun onConversionDataFail(error: String?) {
        Logger.i(TAG,"onConversionDataFail: $error")
    }

    private fun onConversionDataSuccess(params: Map<String, Any?>?) {

        try {
            // params must be non-null. A null map throws from the !!, which is not a
            // JSONException, so it leaves this method and is caught in onAttributionResponse.
            val data: JSONObject = OEMUtils.createAppFlyerConversionSuccessPayload(params!!)
            Logger.i(TAG,"onConversionDataSuccess: $data")
            NativeUtil.processAppsflyerAttributionResults(data)
        }catch (e:JSONException){
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
        }
    }

    private fun onDeepLinking(deepLinkResult: DeepLinkResult?) {

        val result = Gson().toJson(deepLinkResult)
        Logger.d(TAG, "onDeepLinking:: $result")

        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/appsflyerDeepLinkReceived",
            "",
            metadata4 = "EXTERNAL",
            metadata3 = "deepLink"
        )

        timeInitStarted = System.currentTimeMillis()

        // Only a FOUND result is processed; other statuses and a null result fall through, yet one
        // timing event below is still sent.
        when (deepLinkResult?.status) {
            DeepLinkResult.Status.FOUND -> {
                try {
                    // The result is converted through its toString text, so this needs that text
                    // to be valid JSON; otherwise the JSONException is logged and dropped.
                    processDeepLinkData(JSONObject(deepLinkResult.toString()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Logger.i(TAG, "onDeepLinking :: $e")
                }
            }
            else -> {}
        }

        // A non-empty error name selects the init-failure timing event, otherwise the init-time
        // event is sent; both pass the same -1 argument.
        if(deepLinkResult?.error?.name != null && deepLinkResult.error?.name!!.isNotEmpty())
        {
            AnalyticsUtil.trackEventWithoutMetaData(
                analyticsEventName = "clickStreamData", eventName = "user_timing",
                eventId = DeepLinkConstants.EVENT_ID_ATTRIBUTION_INIT_SESSION_FAILURE,
                metadata = NativeUtil.getAppsflyerAttributionMetaDataForInit( true, -1 ))

        }else{
            AnalyticsUtil.trackEventWithoutMetaData(
                analyticsEventName = "clickStreamData", eventName = "user_timing",
                eventId = DeepLinkConstants.EVENT_ID_ATTRIBUTION_INIT_TIME,
                metadata = NativeUtil.getAppsflyerAttributionMetaDataForInit( false, -1 ))

        }
    }

    private fun onParamError(error: Exception) {
        CrashlyticsUtility.logException(error)
        error.printStackTrace()
        Logger.d(TAG, "onParamError $error")
    }

    /**
     * Each failed check below sends a deepLinkDiscarded event with its own reason and code plus
     * the intent URI, then returns, so handleDeeplink is reached only when every check passes.
     */
    private fun processDeepLinkData(appsFlyerParam: JSONObject?) {
        Logger.d(TAG, "processDeepLinkData :: appsFlyerParam :: $appsFlyerParam")
        val deepLinkUri = deeplinkCallbackListener.deepLinkUriFromIntent
        // Stays null when the payload cannot be parsed into a map
        var map: HashMap<String, Any?>?
        try {
            map = Gson().fromJson(appsFlyerParam.toString(), HashMap::class.java) as HashMap<String, Any?>?

        }catch (e : JsonSyntaxException){
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "Appsflyer JSON Exception",
                "APPSFLYER_LINK_INVALID_PARAMS_JSON",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            map = null
        }
        // The repository is written before the null check, so a failed parse leaves it null rather
        // than holding an older map; after a parse failure the null-params event below also fires.
        DeepLinkRepository.afParamMap = map
        if (map == null) {
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "Appsflyer param null",
                "APPSFLYER_LINK_NULL_PARAMS",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }
        if (!map.containsKey("deepLink")) {

            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url key missing",
                "APPSFLYER_LINK_KEY_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }

        // The deepLink entry is itself a JSON string, parsed again below for its campaign and
        // deep_link_value fields.
        val deepLink: String? = map["deepLink"] as String?

        var campaign: String? = null
        var deepLinkValue: String? = null

        try {
            // optString returns an empty string for an absent key, so a missing campaign reaches
            // handleDeeplink as empty and a missing deep_link_value is caught by the emptiness
            // check; invalid JSON here reuses the key-missing reason.
            campaign = JSONObject(deepLink).optString("campaign")
            deepLinkValue = JSONObject(deepLink).optString("deep_link_value")
        }catch (e : JSONException){
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url key missing",
                "APPSFLYER_LINK_KEY_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }

        if (TextUtils.isEmpty(deepLinkValue)) {

            AnalyticsUtil.trackEventWithMetaData(
                "clickStreamData",
                "action_failed",
                "deepLinking/deepLinkDiscarded",
                "",
                "deepLink url missing",
                "APPSFLYER_LINK_URL_MISSING",
                deepLinkUri.toString(),
                "EXTERNAL"
            )
            return
        }

        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/appsflyerDeepLinkResolved",
            "",
            null,
            null,
            deepLinkValue,
            "EXTERNAL",
            campaign,
            null,
            deepLinkUri.toString(),
            null,
            null,
            null
        )

        deeplinkCallbackListener.handleDeeplink(Uri.parse(deepLinkValue.toString()), campaign)

    }
}
