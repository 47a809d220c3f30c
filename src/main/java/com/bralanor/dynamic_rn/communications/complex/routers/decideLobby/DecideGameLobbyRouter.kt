/*
 * Answers three events from the complex layer. DECIDE_GAME_AND_LAUNCH_LOBBY builds a payload with
 * a game id, a user agent and any deep link inferred by DeepLinkRepository. It sends that payload
 * back through the comm interface and then clears two runtime flags. SWITCH_TO_RC_FROM_POKER sets
 * switch flags, runs cleanup, sends an analytics event and hands the initiation point to
 * SwitchToRCUtil. LAUNCH_RC_JOURNEY maps one of three fixed URLs to a page URL from UrlUtility and
 * opens it through DeepLinkActivity. The steps share state only through KrakenApplication runtime
 * vars.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.decideLobby

import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.utility.showStatusBarForPoker
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.JsonObject

class DecideGameLobbyRouter : ComplexEventRouter {

    companion object {
        const val TAG = "Decide_Lobby_Router"
        /**
         * These are the names route dispatches on, though route matches the literals directly.
         */
        val supportedEvents = listOf("DECIDE_GAME_AND_LAUNCH_LOBBY", "SWITCH_TO_RC_FROM_POKER","LAUNCH_RC_JOURNEY")
    }

    private fun decideGameAndLaunchLoby(event: PGEvent, clci: ComplexLayerCommInterface) {
        // Defaults to 10 and becomes 7 only when the isPokerMainApplication runtime var is true.
        var gameId = 10
        val dlInfo: DeeplinkPayload
        val dlPayload = JSONObject()
        val deepLinkData = JSONObject()
        val dlObj = AppLaunchDeepLinkData()
        dlInfo = DeeplinkPayload()
        val repository = DeepLinkRepository
        // With no inferred uri, deepLinkData stays an empty JSONObject and is still sent under
        // "deeplinkData".
        val uri = repository.getInferredUri()
        if( uri !=null) {
            val source = repository.dlSource
            dlInfo.landingPageURL = uri.toString()
            dlInfo.source = source
            dlObj.source = source
            dlObj.payload = dlInfo
            dlPayload.put("landingPageURL", uri.toString())
            dlPayload.put("source", source)
            // The helper adds queryParams to dlPayload in place and returns the same object. For
            // example, a uri ending in ?a=1&b=2 yields
            // {"landingPageURL":…,"source":…,"queryParams":{"a":"1","b":"2"}}.
            val deepLinkDataWithQueryParams: JSONObject = putAllQueryParamsInDL(dlPayload, uri)
            deepLinkData.put("source", source)
            deepLinkData.put("payload", deepLinkDataWithQueryParams)
            Logger.d(TAG, "deepLinkData $deepLinkData")
        }
        val isPokerMainApplication: Boolean = RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")
        if (isPokerMainApplication==true)
        {
            gameId = 7
            (KrakenApplication.getCurrentActivity()as RNActivity).showStatusBarForPoker()
       KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
        }

        val payload = JSONObject()
        payload.put("gameId", gameId)
        val preferenceManager = PreferenceManager.getInstance()
        val USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; Android ; ; wv)" + " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
        // Falls back to the fixed default when USER_AGENT is not stored. An app version tag is
        // appended, giving "<agent> [RCPKRAndroid/<versionName>]".
        val userAgent = preferenceManager.unitySharedPref.getString("USER_AGENT", USER_AGENT_DEFAULT)
        payload.put("userAgent", "$userAgent [RCPKRAndroid/"+NativeUtil.versionName+"]")
        payload.put("deeplinkData", deepLinkData)

        val responseForUnity = JSONObject()
        responseForUnity.put("isSuccess", true)
        // The payload is stored as a string, so the receiver gets its JSON nested as text rather
        // than as an object.
        responseForUnity.put("result",payload.toString())

        // A fresh EventInfo is used when the incoming event carries no callbackData.
        val eventInfo = event.callbackData ?: EventInfo()
        clci.onRouterResponse(
            PGEvent(
                eventInfo,
                responseForUnity.toString(),
                event.eventData
            )
            , true, true
        )

        // These flags are cleared only after the response has been handed to the comm interface.
        KrakenApplication.updateRuntimeVar("isFirstTimeRNLaunch", false)
        KrakenApplication.updateRuntimeVar("isPokerCall", false)
    }

    private fun handleDeeplink(deepLink: String, source: String) {
        // Any exception in this block is printed and swallowed, so the caller gets no signal that
        // a launch failed.
        try {
            Logger.d(TAG, "handleDeeplink :: " + "Starting Deeplink Handling...")
            var deepLinkURL = deepLink

            // The check is case-sensitive. URLs containing cardsite.example are used unchanged.
            // Other URLs lose one leading slash. Those not on sportsapp.example are then prefixed
            // with getMrcUrl(), so "/withdraw" becomes getMrcUrl() + "withdraw".
            if (!deepLinkURL.contains("cardsite.example", false)) {
                if (deepLinkURL.isNotEmpty() && deepLinkURL.substring(0, 1) == "/") {
                    deepLinkURL = deepLinkURL.substring(1)
                }
                if (!deepLinkURL.contains("sportsapp.example", false)) {
                    deepLinkURL = UrlUtility.getMrcUrl() + deepLinkURL
                }
            }

            val currentActivity = KrakenApplication.getCurrentActivity()
            val deeplinkIntent = Intent(
                currentActivity,
                DeepLinkActivity::class.java
            )
            // Opened as ACTION_VIEW on DeepLinkActivity with the source extra. With no current
            // activity, the safe call means nothing is started.
            deeplinkIntent.data = Uri.parse(deepLinkURL)
            deeplinkIntent.setAction(Intent.ACTION_VIEW)
            deeplinkIntent.putExtra("dl_source_of_invocation", source)
            currentActivity?.startActivity(deeplinkIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchRcJourneyLegos(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        try {
            // These flags are set before the payload is parsed, so they stay set even when parsing
            // fails.
            KrakenApplication.updateRuntimeVar("isPokerDLJourney", true)
            KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", false)
            val jsonObj = JSONObject(pgEvent.payloadInfo.toString())
            val deeplinkData = Uri.parse(jsonObj.optString("url"))
            val source = jsonObj.optString("source")
            var url: String? = null
            // The match is on the exact full string. Any other URL leaves url null, so
            // handleDeeplink is skipped.
            when (deeplinkData.toString()) {
                "https://www.cardsite.example/withdraw" -> {
                    url = UrlUtility.getWithdrawCashPageUrl()
                }

                "https://www.cardsite.example/myProfile" -> {
                    url = UrlUtility.getProfilePage()
                }

                "https://www.cardsite.example/uploadKYC" -> {
                    url = UrlUtility.getKycUrl()
                }
            }
            if (url != null) {
                handleDeeplink(url, source)
            }


        } catch (e: JSONException) {
            // A malformed payload is rethrown unchecked, so the failure propagates out of route.
            throw RuntimeException(e)
        }

    }

    // Copies every query parameter of the uri into a "queryParams" object of the payload
    private fun putAllQueryParamsInDL(dlPayload: JSONObject, uri: Uri): JSONObject {
        // Values are gathered in a Gson object and then reparsed into org.json through its string
        // form. Each value is kept as a string. A repeated name keeps only its first value, since
        // getQueryParameter returns the first.
        val ptmParams = JsonObject()
        val queryParameterNames = uri.queryParameterNames
        if (queryParameterNames != null) {
            for (paramName in queryParameterNames) {
                val paramValue = uri.getQueryParameter(paramName)
                ptmParams.addProperty(paramName, paramValue)
            }
            val dlQueryParams = JSONObject(ptmParams.toString())
            dlPayload.put("queryParams", dlQueryParams)
        }
        return dlPayload
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Event names not listed here are ignored silently.
        when (pgEvent.eventData.name) {
            "DECIDE_GAME_AND_LAUNCH_LOBBY" -> decideGameAndLaunchLoby(pgEvent, commInterface)
            "SWITCH_TO_RC_FROM_POKER" -> switchToRCApp(pgEvent.payloadInfo.toString(), commInterface)
            "LAUNCH_RC_JOURNEY"-> launchRcJourneyLegos(pgEvent, commInterface)
        }
    }

    fun switchToRCApp(initiation: String, commInterface: ComplexLayerCommInterface) {
        // These three flags are raised before any cleanup or hand-off happens.
        KrakenApplication.updateRuntimeVar("isSwitchInProgress", true)
        KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", true)
        KrakenApplication.updateRuntimeVar("isComingFromSwitch", true)
        val isFullNodeJSApp = RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication",false)
        // Only a true poker flag is cleared here, and only then is isMECFirstLaunch set.
        if (isFullNodeJSApp == true)
        {
            KrakenApplication.updateRuntimeVar("isPokerMainApplication",false)
            KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
        }
        NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC(KrakenApplication.getCurrentActivity()!!)
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(
                NativeUtil.getStringifyJson(
                    "switchfromfttorc", null, null,
                    null, null, "/reactLobby/switchFromFTToRC.html", null,
                    null, null, "/player/nativeReactLobby.html"
                )
            )
        )
        // For example, {"initiation_point":"lobby"} yields "lobby". A missing key yields an empty
        // string. Invalid JSON is recorded to Crashlytics and also yields an empty string.
        val initiationObj = try {
            val initiationIn = JSONObject(initiation)
            initiationIn.optString("initiation_point")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
        // Only initiation_point is forwarded, rebuilt into a new object, so any other fields of
        // the incoming payload are dropped.
        val initiationJson = JSONObject()
        initiationJson.put("initiation_point", initiationObj)
        SwitchToRCUtil.handleRCLifecycle(initiationJson.toString(), false, null, commInterface)
    }

}
