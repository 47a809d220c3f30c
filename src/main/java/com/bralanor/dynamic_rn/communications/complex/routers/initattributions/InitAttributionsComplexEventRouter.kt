/*
 * Handles the "INIT_ATTRIBUTION" request from the React Native layer. It builds an NAE attribution
 * controller from the event's JSON payload, starts attribution, and reports the outcome back
 * through ComplexLayerCommInterface as a PGEvent. The router passes itself as the
 * AttributionListener, so results arrive later in onAttributionResponse. On completion or failure,
 * that method sends app-launch events to the NAE and AppsFlyer controllers, adding UTM data when a
 * deep link URI is stored. On "getNaeAttribution" it answers the caller with success.
 * clientEventInfo and isAttributionSent live in the companion object and are shared by every
 * instance, and route must run first because it sets communicationInterface, which every response
 * method uses.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.initattributions

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.NativeUtils
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import java.util.Date
import java.util.HashMap

import org.json.JSONObject

class InitAttributionsComplexEventRouter : AttributionListener {

    /**
     * Set only in route; any response sent before route has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var communicationInterface: ComplexLayerCommInterface

    fun route(
        context: Context,
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        Logger.d(TAG,"route")
        communicationInterface = commInterface

        // Only "INIT_ATTRIBUTION" is acted on; any other event name falls through and nothing is
        // sent back.
        when(pgEvent.eventData.name){
            "INIT_ATTRIBUTION" ->{
                // When the event carries no callbackData, the previous callback info is kept, so
                // responses go to the last known caller, or to EventInfo("na", "na") if none has
                // arrived yet.
                clientEventInfo = pgEvent.callbackData ?: clientEventInfo
                initAttribution(payloadStr = pgEvent.payloadInfo)
            }
        }
    }

    /**
     * Reads the stored push registration id from the shared preferences and adds it as "gcmId"
     * only when it is non-blank; a null value is treated like an empty one, so nothing is set.
     */
    private fun addPushTokenToNAE(controller: AttributionController) {
        val unitySharedPref =
            PreferenceManager.getInstance(KrakenApplication.getApplicationContext())
                .unitySharedPref
        var gcmId= unitySharedPref.getString("registration_id_2", "")
        if (gcmId == null) {
            gcmId = ""
        }
        if (!gcmId.isBlank()) {
            controller.setParam("gcmId", gcmId)
        }
    }

    /**
     * Builds the "nae" controller with fixed distribution and channel params, turns it on or off
     * from the payload, and hands off to initializeNAE, which parses the payload again. A
     * malformed payload makes JSONObject throw, which lands in the catch block below.
     */
    private fun initAttribution(payloadStr: String) {
        try {
            // Reset for each run so that an exception in this run can still produce one error
            // event, even if an earlier run already reported.
            isAttributionSent = false
            val controller =
                AttributionProviderFactory.createInstance( KrakenApplication.getApplicationContext(), "nae")
            val mData = JSONObject(payloadStr)
            addPushTokenToNAE(controller)

            controller.setParam("distribution_medium", "LANDING_PAGE")
            controller.setParam("channelId", "2003")
            // Enabled only when IS_ATTRIBUTION_ENABLED reads as the string "1"; a missing key
            // gives "" from optString and disables attribution, while a numeric 1 also matches
            // because optString converts it to "1".
            controller.setEnabled(mData.optString("IS_ATTRIBUTION_ENABLED") == "1")
            controller.setParam(
                "connection_type",
                JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
            )
            initializeNAE(controller, payloadStr)
        } catch (e: Exception) {
            // The flag limits exception-driven error events to one per run, shared with the
            // identical guard in initializeNAE.
            if (!isAttributionSent) {
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    /**
     * Both branches send host_url and is_oem_store and register this router as the listener. Only
     * the non-OEM branch passes file and directory naming hints; the OEM branch passes an empty
     * Bundle. Any key missing from the payload becomes "" through optString, not an exception.
     */
    private fun initializeNAE(
        naeController: AttributionController,
        payloadStr: String
    ) {
        try {
            val mData = JSONObject(payloadStr)
            Logger.d(TAG,"REVERIE_ATTRIBUTION_URL:: " +  mData.optString("REVERIE_ATTRIBUTION_URL")+ " | " + UrlUtility.getReverieAttributionUrl() )

            if(OEMUtils.isOemStore()){
                // For OEM stores
                val attributionDataMap = JSONObject().apply {
                    put("host_url", mData.optString("REVERIE_ATTRIBUTION_URL"))
                    put("is_oem_store", true)
                }
                naeController.initializeAttribution(attributionDataMap,this,Bundle())
            } else {
                // For non-OEM stores
                val attributionDataMap = JSONObject().apply {
                    put("host_url", mData.optString("REVERIE_ATTRIBUTION_URL"))
                    put("is_oem_store", false)
                }

                val extraBundle = Bundle().apply {
                    putString("file_prefix", "SampleApp_")
                    putString("directory_prefix", "rc-")
                    putString("file_suffix", mData.optString("ATTRIBUTION_FILE_SUFFIX"))
                    putString("directory_suffix", mData.optString("ATTRIBUTION_DIRECTORY_SUFFIX"))
                    putString("directory_fingerprint_fallback", mData.optString("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING"))
                    putString("file_fingerprint_fallback", mData.optString("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING"))
                }

                naeController.initializeAttribution(attributionDataMap, this, extraBundle)
            }

        } catch (e: java.lang.Exception) {
            if (!isAttributionSent) {
                isAttributionSent = true
                sendInitAttributionErrorEvent("Missing zk Json data. Please provide all zK config data for processing the NAE.")
            }
        }
    }

    /**
     * Dispatches on the "action" string. A null result gives a null action, which matches no
     * branch, so nothing happens; unknown actions are likewise ignored. Because a matched action
     * implies a non-null result, the result!! below cannot throw.
     */
    override fun onAttributionResponse(result: JSONObject?) {

        Logger.d(TAG,"onAttributionResponse::action:: " + result?.optString("action"))

        when (result?.optString("action")) {
                "on_Param_Error" -> {
                    // The message passed on is itself a JSON string, so the outgoing errorMsg
                    // field holds text such as {"errorMsg":"..."} rather than the raw data.
                    sendInitAttributionErrorEvent(JSONObject().apply {
                        put("errorMsg", result?.optString("data"))
                    }.toString())
                }
                "on_Nae_Attribution_Completed" -> {
                    prepareTrackingUrlForNAESuccess()
                }
                "getNaeAttribution" -> {
                    sendInitAttributionSuccessEvent(result!!)
                }
                "on_Nae_Attribution_Failure" -> {
                    // Launch tracking is sent first, then the caller receives the failure
                    // response.
                    prepareTrackingUrlForNAEFailure()
                    sendInitAttributionErrorEvent(JSONObject().apply {
                        put("errorMsg",  "ON_NAE_ATTRIBUTION_FAILURE")
                    }.toString())
                }
        }

    }

    /**
     * Gets controllers from the factory and stores the connection type as a persistent NAE param.
     * With a stored deep link it sends launch events carrying UTM data; without one it sends a
     * plain ft_appLaunch with the AppsFlyer and Firebase ids. Unlike the success path, it fires no
     * clickstream event and does not request attribution data.
     */
    private fun prepareTrackingUrlForNAEFailure() {
        val deeplinkUri: Uri? = DeepLinkRepository.getURI()
        val context = KrakenApplication.getApplicationContext()
        val naeController = AttributionProviderFactory.createInstance(context, "nae")
        val appsflyerController = AttributionProviderFactory.createInstance(context, "appsflyer")
        naeController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(context)
        )
        if (deeplinkUri != null) {
            val _intentUrl = deeplinkUri.toString()
            val extraParams = Bundle()
            extraParams.putString("intentUrl", _intentUrl)
            addPushTokenToNAE(naeController)
            sendUtmTrackingOfAppLaunchEvent(
                naeController,
                appsflyerController,
                extraParams,
                deeplinkUri
            )
        } else {
            addPushTokenToNAE(naeController)
            val bundle = Bundle().apply {
                putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context))
                putString("firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())
            }
            naeController.sendEventWithBundle(
                "ft_appLaunch",
                bundle
            )
            appsflyerController.sendEvent("appLaunch", null)
        }
    }

    /**
     * Copies each of the seven utm_* query parameters that is present into both the NAE bundle and
     * the AppsFlyer map under a "re_" prefix, then adds the ids and sends both launch events. For
     * example, ?utm_source=x&utm_medium=y gives re_utm_source=x and re_utm_medium=y in both;
     * absent parameters are skipped.
     */
    private fun sendUtmTrackingOfAppLaunchEvent(
        naeController: AttributionController,
        appsflyerController: AttributionController,
        extraParams: Bundle,
        deeplinkUri: Uri
    ) {
        Logger.d(TAG,"RN- sendUtmTrackingOfAppLaunchEvent(): deeplinkUri: $deeplinkUri")
        val utm_source = deeplinkUri.getQueryParameter("utm_source")
        val utm_medium = deeplinkUri.getQueryParameter("utm_medium")
        val utm_content = deeplinkUri.getQueryParameter("utm_content")
        val utm_term = deeplinkUri.getQueryParameter("utm_term")
        val utm_campaign = deeplinkUri.getQueryParameter("utm_campaign")
        val utm_new_param = deeplinkUri.getQueryParameter("utm_new_param")
        val utm_placement = deeplinkUri.getQueryParameter("utm_placement")

        val afParams = HashMap<String, Any>()
        if (utm_source != null) {
            extraParams.putString("re_utm_source", utm_source)
            afParams["re_utm_source"] = utm_source
        }
        if (utm_medium != null) {
            extraParams.putString("re_utm_medium", utm_medium)
            afParams["re_utm_medium"] = utm_medium
        }
        if (utm_content != null) {
            extraParams.putString("re_utm_content", utm_content)
            afParams["re_utm_content"] = utm_content
        }
        if (utm_term != null) {
            extraParams.putString("re_utm_term", utm_term)
            afParams["re_utm_term"] = utm_term
        }
        if (utm_campaign != null) {
            extraParams.putString("re_utm_campaign", utm_campaign)
            afParams["re_utm_campaign"] = utm_campaign
        }
        if (utm_new_param != null) {
            extraParams.putString("re_utm_new_param", utm_new_param)
            afParams["re_utm_new_param"] = utm_new_param
        }
        if (utm_placement != null) {
            extraParams.putString("re_utm_placement", utm_placement)
            afParams["re_utm_placement"] = utm_placement
        }
        val context = KrakenApplication.getApplicationContext()
        Logger.d(TAG,"appsFlyerId:: " + AppsFlyerLib.getInstance().getAppsFlyerUID(context))

        // apply returns the same Bundle, so the caller's extraParams also gains the two id
        // entries.
        val bundle = extraParams.apply {
            putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context))
            putString("firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())
        }
        naeController.sendEventWithBundle("ft_appLaunch", bundle)
        appsflyerController.sendEvent("appLaunch", afParams)
    }

    /**
     * Mirrors the failure path but also turns the deep link query into an "intentObject" JSON
     * string and fires a clickstream appLaunch. With no deep link it logs the Firebase
     * "mec_app_open" event. Finally it requests attribution data, whose "getNaeAttribution"
     * response later delivers success to the caller.
     */
    private fun prepareTrackingUrlForNAESuccess() {
        Logger.d(TAG,"prepareTrackingUrlForNAESuccess and f_a_id =")
        val deeplinkUri: Uri? = DeepLinkRepository.getURI()
        val context = KrakenApplication.getApplicationContext()
        val naeController = AttributionProviderFactory.createInstance(context, "nae")
        val appsflyerController = AttributionProviderFactory.createInstance(context, "appsflyer")

        naeController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(context)
        )
        val extraParams: Bundle?
        if (deeplinkUri != null) {
            val _intentUrl = deeplinkUri.toString()
            extraParams = Bundle().apply {
                putString("intentUrl", _intentUrl)
            }
            val queryKeyValue = _intentUrl.split("\\?".toRegex()).toTypedArray()
            if (queryKeyValue.size > 1) {
                extraParams.putString(
                    "intentObject",
                    JsonUtility.convertBundleToJson(NativeUtils.convertStrToBundle(queryKeyValue[1])).toString()
                )
            }
            addPushTokenToNAE(naeController)
            sendUtmTrackingOfAppLaunchEvent(
                naeController,
                appsflyerController,
                extraParams,
                deeplinkUri
            )
            // Reads back the JSON string stored above and converts it to a Bundle for
            // fireTrackingForAppLaunch, which converts it to JSON again; it passes null when there
            // was no query part.
            val intentObjectStr = extraParams.getString("intentObject")
            fireTrackingForAppLaunch(if (intentObjectStr != null) NativeUtils.jsonToBundle(
                JSONObject(intentObjectStr)
            ) else null, _intentUrl)
        } else {
            Logger.d(TAG,"setAppsFlyerId:: " + AppsFlyerLib.getInstance().getAppsFlyerUID(context))
            addPushTokenToNAE(naeController)
            extraParams = Bundle().apply {
                putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context))
                putString("firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())
            }
            naeController.sendEventWithBundle("ft_appLaunch", extraParams)
            appsflyerController.sendEvent("appLaunch", HashMap())
            val mec = Bundle()
            mec.putString("app_launch", "mec")
            FirebaseAnalyticsUtility.logCustomEvent("mec_app_open", mec)
            fireTrackingForAppLaunch(null, null)
        }
        // Request the attribution data once the launch events are sent
        naeController.getAttributionData()

    }

    /**
     * Builds one clickstream "appLaunch" record in which most fields hold the literal string
     * "null" and metadata is a nested JSON string. Exceptions are only printed, so a partially
     * filled object is still sent.
     */
    private fun fireTrackingForAppLaunch(bundle: Bundle?, appLaunchUrl: String?) {
        val metaData = JSONObject()
        try {
            if (appLaunchUrl != null) {
                // Only added for a deep link launch, so the no-deep-link path sends metadata as
                // "{}".
                metaData.put("intentUrl", appLaunchUrl)
            }
            if (bundle != null) {
                metaData.put("intentObject", JsonUtility.convertBundleToJson(bundle))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        val appLaunchObject = JSONObject()
        try {
            // put with a null url removes that key in org.json, so the record has no "url" field
            // when there was no deep link; timestamp is epoch milliseconds.
            appLaunchObject.put("event", "appLaunch").put("ajaxData", "null").put("ajaxResponse", "null")
                .put("ajaxUrl", "null").put("formData", "null").put("id", "null")
                .put("metadata", metaData.toString()).put("selectedItem", "null")
                .put("timestamp", Date().time).put("url", appLaunchUrl).put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val eventString = appLaunchObject.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(eventString)
        )
    }

    /**
     * Records the runtime flag and sends a failure envelope whose result is the literal string
     * "{}". The response goes to clientEventInfo from the last route call.
     */
    private fun sendInitAttributionErrorEvent(errorMsg: String) {
        KrakenApplication.updateRuntimeVar("isAttributionSent", true)
        communicationInterface.onRouterResponse(
            PGEvent(
                clientEventInfo,
                JSONObject().apply {
                    put("isSuccess", false)
                    put("result", "{}")
                    put("errorMsg",errorMsg)
                }.toString(),
                EventInfo("INIT_ATTRIBUTION", NativeRNCommController.TYPE)
            ),
            false,
            true
        )
    }

    /**
     * Adds the app's versionName to the attribution result before sending it. If the package info
     * lookup throws, the error is only printed and the response is still sent. The whole result
     * JSON travels as a string in "result".
     */
    private fun sendInitAttributionSuccessEvent(cbData: JSONObject) {
        isAttributionSent = true
        try {
            cbData.put("appVersion", KrakenApplication.getApplicationContext().packageManager.getPackageInfo(KrakenApplication.getApplicationContext().packageName, 0).versionName)
        }catch (e:Exception){
            e.printStackTrace()
        }
        communicationInterface.onRouterResponse(
            PGEvent(
                clientEventInfo,
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", cbData.toString())
                }.toString(),
                EventInfo("INIT_ATTRIBUTION", NativeRNCommController.TYPE)
            ),
            true,
            true
        )
    }

    companion object {
        const val TAG = "INIT_ATTRIB"
        /**
         * Shared by every instance and reset at the start of each initAttribution, so concurrent
         * runs see the same flag.
         */
        private var isAttributionSent = false
        /**
         * Placeholder target until route supplies real callback data.
         */
        private var clientEventInfo = EventInfo("na", "na")
        val supportedEvents = listOf("INIT_ATTRIBUTION", "INIT_ATTRIBUTION_STORAGE")
    }
}
