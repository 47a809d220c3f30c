/*
 * Handles a login or registration success by saving the user's id and session, registering them
 * with the attribution tools and firing one login or sign-up event per analytics channel. The
 * NAE_LOGIN_REG_SUCCESS payload, JSON with userId, ssid and loginRegType, feeds three steps in
 * fixed order: a storage request, the attribution setup, then the tracking events. All steps share
 * the single attribution controller held in the companion object.
 * NAE_LOGIN_REG_SUCCESS_ATTRIBUTION, the callback named by the storage request, is only logged.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.naeloginregsuccess

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson

class NAELoginRegSuccessComplexEventRouter : ComplexEventRouter {

    @Throws(JSONException::class)
    private fun generateSpevent(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpevent")
        val eventDataJson = JSONObject(event.payloadInfo)
        val saveDataArray = JSONArray()
        val userId = eventDataJson.optString("userId")
        saveDataArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "long",
                "set",
                "user_id",
                userId
            )
        )
        val ssid = eventDataJson.optString("ssid")
        saveDataArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "string",
                "set",
                "NETWORK_SSID",
                ssid
            )
        )
        val storageRequest = JSONObject()
        storageRequest.put("requestArray", saveDataArray)
        Logger.d(TAG, "spPayload: $storageRequest")
        return PGEvent(
            EventInfo(
                "spevent",
                "storage"
            ),
            storageRequest.toString(),
            EventInfo(
                "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION",
                "rn_native_callback"
            )
        )
    }

    /**
     * Sends one event to AppsFlyer and one to the attribution controller, built from the same
     * deep-link parameters. AppsFlyer gets the map with the method under appsFlyerParamKey. The
     * controller gets the bundle with the method under bundleKey, plus the AppsFlyer id and the
     * Firebase instance id, which the map lacks.
     */
    private fun sendAttributionEvent(
        appsFlyerEventName: String,
        naeEventName: String,
        appsFlyerParamKey: String,
        bundleKey: String,
        value: String
    ) {
        Logger.d(TAG, "generateAnalyticsEvent")
        val uri = DeepLinkRepository.getURI()
        val bundle = Bundle()
        val attributionParams = HashMap<String, Any>()
        // Each utm query parameter found in the stored deep-link URI is copied under a re_ prefix;
        // absent parameters, or a null URI, add nothing. For example, ?utm_source=mail&utm_term=x
        // gives re_utm_source=mail and re_utm_term=x in both the map and the bundle.
        if (uri != null) {
            val utmSource = uri.getQueryParameter("utm_source")
            if (utmSource != null) {
                bundle.putString("re_utm_source", utmSource)
                attributionParams["re_utm_source"] = utmSource
            }
            val utmMedium = uri.getQueryParameter("utm_medium")
            if (utmMedium != null) {
                bundle.putString("re_utm_medium", utmMedium)
                attributionParams["re_utm_medium"] = utmMedium
            }
            val utmContent = uri.getQueryParameter("utm_content")
            if (utmContent != null) {
                bundle.putString("re_utm_content", utmContent)
                attributionParams["re_utm_content"] = utmContent
            }
            val utmTerm = uri.getQueryParameter("utm_term")
            if (utmTerm != null) {
                bundle.putString("re_utm_term", utmTerm)
                attributionParams["re_utm_term"] = utmTerm
            }
            val utmCampaign = uri.getQueryParameter("utm_campaign")
            if (utmCampaign != null) {
                bundle.putString("re_utm_campaign", utmCampaign)
                attributionParams["re_utm_campaign"] = utmCampaign
            }
            // The query name utm_new_param keeps its own name behind the prefix, as
            // re_utm_new_param.
            val utmCustomParam = uri.getQueryParameter("utm_new_param")
            if (utmCustomParam != null) {
                bundle.putString("re_utm_new_param", utmCustomParam)
                attributionParams["re_utm_new_param"] = utmCustomParam
            }
            val utmPlacement = uri.getQueryParameter("utm_placement")
            if (utmPlacement != null) {
                bundle.putString("re_utm_placement", utmPlacement)
                attributionParams["re_utm_placement"] = utmPlacement
            }
        }
        // For a Facebook login this adds login_method=fb to both. For a form registration the map
        // gets af_registration_method=form and the bundle gets registration_method=form.
        attributionParams[appsFlyerParamKey] = value
        bundle.putString(bundleKey, value)
        Logger.d(TAG, "appsFlyerId:: " + AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext()))
        bundle.putString("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.getApplicationContext()))
        bundle.putString("firebase_app_instance_id", NativeUtil.getFirebaseAppInstanceId())
        AppsFlyerUtilityController.sendEvent(appsFlyerEventName, attributionParams)
        naeController.sendEventWithBundle(naeEventName, bundle)
    }

    private fun sendFirebaseAnalyticsLoginEvent(method: String) {
        FirebaseAnalyticsUtility.logEventLogin(method)
    }

    private fun sendFirebaseAnalyticsSignUpEvent(method: String) {
        FirebaseAnalyticsUtility.logEventSignUp(method)
    }

    @Throws(JSONException::class)
    private fun sendUtmTrackingOfLoginRegEvent(event: PGEvent): PGEvent {
        Logger.d(TAG, "sendTrackingEvents")
        val eventDataJson = JSONObject(event.payloadInfo)
        // getInt throws JSONException when loginRegType is missing or not a number. Values 0 to 3
        // choose form login, form registration, Facebook login or Facebook registration. Any other
        // number sends no event but still removes utmParams and returns the reply.
        when (eventDataJson.getInt("loginRegType")) {
            LOGIN_VIA_RC_ACCOUNT -> {
                Logger.i(TAG, "fireMECUTMEvent: LOGIN_VIA_RC_ACCOUNT")
                sendAttributionEvent(
                    "af_login",
                    "ft_login",
                    APPSFLYER_LOGIN_METHOD,
                    "login_method",
                    "form"
                )
                sendFirebaseAnalyticsLoginEvent("Email")
            }
            REGISTER_VIA_RC_ACCOUNT -> {
                Logger.i(TAG, "fireMECUTMEvent: REGISTER_VIA_RC_ACCOUNT")
                sendAttributionEvent(
                    "af_complete_registration",
                    "ft_register",
                    APPSFLYER_REGISTRATION_METHOD,
                    "registration_method",
                    "form"
                )
                sendFirebaseAnalyticsSignUpEvent("Email")
            }
            LOGIN_VIA_RC_FACEBOOK -> {
                Logger.i(TAG, "fireMECUTMEvent: LOGIN_VIA_RC_FACEBOOK")
                sendAttributionEvent(
                    "af_login",
                    "ft_login",
                    APPSFLYER_LOGIN_METHOD,
                    "login_method",
                    "fb"
                )
                sendFirebaseAnalyticsLoginEvent("Facebook")
            }
            REGISTER_VIA_FACEBOOK -> {
                Logger.i(TAG, "fireMECUTMEvent: REGISTER_VIA_FACEBOOK")
                sendAttributionEvent(
                    "af_complete_registration",
                    "ft_register",
                    APPSFLYER_REGISTRATION_METHOD,
                    "registration_method",
                    "fb"
                )
                sendFirebaseAnalyticsSignUpEvent("Facebook")
            }
        }
        // Runs after every branch, including an unmatched type.
        naeController.removeParam("utmParams")
        // Reply event named NAE_LOGIN_REG_SUCCESS_ATTRIBUTION, with an empty JSON payload and a
        // na/na callback.
        return PGEvent(
            EventInfo(
                "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION",
                "rn_native_callback"
            ),
            "{}",
            EventInfo(
                "na",
                "na"
            )
        )
    }

    @Throws(JSONException::class)
    private fun setAttributionData(event: PGEvent) {
        Logger.d(TAG, "setAttributionData")
        val eventDataJson = JSONObject(event.payloadInfo)
        // The get operator throws JSONException when userId or ssid is absent, unlike the
        // optString reads in generateSpevent.
        val userId = eventDataJson["userId"].toString()
        val ssid = eventDataJson["ssid"].toString()
        KrakenApplication.updateRuntimeVar("user_id", userId)
        KrakenApplication.updateRuntimeVar("ssid", ssid)
        naeController.setPersistantParam("userId", userId)
        naeController.setPersistantParam("sessionId", ssid)
        // channelId and the two languages are set with setParam, while the user, session and
        // connection type use setPersistantParam.
        naeController.setParam("channelId", REVERIE_CHANNEL_ID)
        naeController.setPersistantParam(
            "connection_type",
            RouterUtility.getNetworkType(KrakenApplication.getApplicationContext())
        )
        naeController.setParam("primary_language", RouterUtility.getPrimaryLanguage())
        naeController.setParam(
            "secondary_language",
            "" + RouterUtility.getSecondLanguages()
        )
        // toLong throws NumberFormatException when userId is not a whole number, and by then the
        // runtime vars and controller params above are already set.
        AppsFlyerUtilityController.setUserId(userId.toLong())
        AppsFlyerUtilityController.setSessionId(ssid)
    }

    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            "NAE_LOGIN_REG_SUCCESS" -> {
                Logger.d(TAG, "NAE_LOG_REG_SUCCESS")
                // The storage request goes out first. setAttributionData runs before the tracking
                // step, so the controller and AppsFlyer already hold the user and session when the
                // login or sign-up events are sent. A throw in a later step stops the rest, but
                // the storage request has already been sent.
                commInterface.onRouterResponse(generateSpevent(pgEvent), true)
                setAttributionData(pgEvent)
                commInterface.onRouterResponse(
                    sendUtmTrackingOfLoginRegEvent(pgEvent),
                    true
                )
            }
            "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION" -> Logger.d(
                TAG,
                "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION -> " + Gson().toJson(pgEvent)
            )
        }
    }

    companion object {
        const val TAG = "NAELOGREG_Router"
        /**
         * loginRegType codes read by sendUtmTrackingOfLoginRegEvent.
         */
        const val LOGIN_VIA_RC_ACCOUNT = 0
        const val REGISTER_VIA_RC_ACCOUNT = 1
        const val LOGIN_VIA_RC_FACEBOOK = 2
        const val REGISTER_VIA_FACEBOOK = 3
        /**
         * AppsFlyer map keys for the method value; the controller bundle uses login_method and
         * registration_method instead.
         */
        const val APPSFLYER_LOGIN_METHOD = "login_method"
        const val APPSFLYER_REGISTRATION_METHOD = "af_registration_method"
        const val REVERIE_CHANNEL_ID = "2003"

        val supportedEvents: List<String> = listOf(
            "NAE_LOGIN_REG_SUCCESS",
            "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION"
        )
        /**
         * Created once, when the companion is first used, with the application context, and shared
         * by every instance of this router.
         */
        private val naeController: AttributionController =
            AttributionProviderFactory.createInstance(
                KrakenApplication.getApplicationContext(),
                "nae"
            )
    }
}
