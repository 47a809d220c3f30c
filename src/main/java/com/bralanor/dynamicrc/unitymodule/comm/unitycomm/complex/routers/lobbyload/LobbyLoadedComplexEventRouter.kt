/*
 * Handles lobby events that arrive through a ComplexLayerCommInterface. When the lobby finishes
 * loading, it records load-time analytics, may start a one-time add-cash webview or deep-link
 * routing, and requests help config over the network. Outgoing requests are PGEvents passed to
 * clci.onRouterResponse, each with a callback EventInfo named after an entry in supportedEvents,
 * which route dispatches on. State is shared through runtime vars and session vars, and through
 * the EDS process-message flag. That flag is switched off while a deep link or add-cash flow is
 * pending and switched on otherwise.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.lobbyload

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONArray
import org.json.JSONObject

import com.google.gson.Gson

class LobbyLoadedComplexEventRouter : ComplexEventRouter {

    companion object {
        private const val TAG = "LobbyLoadedComplexEvent"
        /**
         * Holds exactly the four names that route's when branch handles, including the callback
         * names set by checkLocationPermission callers and sendGetConfigDataCall.
         */
        val supportedEvents = listOf(
            "onLobbyLoaded",
            "LOBBY_LOADED_CHECK_PERMISSION",
            "LOBBY_LOADED_NETWORK_RESPONSE",
            "HANDLE_DL_PERMISSION"
        )
    }

    /**
     * Dispatches on the event name, and an unmatched name does nothing.
     * RouterUtility.checkPgEventResponse decides success from payloadInfo. The two failure
     * branches here only log, while HANDLE_DL_PERMISSION handles its own failure case by clearing
     * deep-link data.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route :: Pg Event is ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            "onLobbyLoaded" -> onLobbyLoaded(commInterface)
            "LOBBY_LOADED_CHECK_PERMISSION" -> {
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) onCheckPermissionResponse(pgEvent, commInterface)
                else Log.d(TAG,"LOBBY_LOADED_CHECK_PERMISSION :: Event is a Failure ....")
            }
            "LOBBY_LOADED_NETWORK_RESPONSE" -> {
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    Logger.d(TAG, "oldPayload = ${pgEvent.payloadInfo}")
                    // Turns the help-config network reply into an onFantasyLobbyHMSDataReceived
                    // message and passes it back through the same interface.
                    commInterface.onRouterResponse(sendResponseToUnity(pgEvent))
                } else Log.e(TAG, "LOBBY_LOADED_NETWORK_RESPONSE :: HMS network call failed ...")
            }
            "HANDLE_DL_PERMISSION" -> onDLPermissionEvent(pgEvent)
        }
    }

    /**
     * Does nothing when there is no current activity. If routing is needed, EDS processing stays
     * off and location permission is checked first when required. That check's reply comes back as
     * HANDLE_DL_PERMISSION and is handled by onDLPermissionEvent. Otherwise routing happens at
     * once.
     */
    private fun handleDeepLink(clci: ComplexLayerCommInterface) {
        // Calls isDeepLinkRoutingNeeded an extra time, only for this log line.
        Log.d(TAG, "handleDeepLink:: ${KrakenApplication.getCurrentActivity()?.let { RoutingManager.isDeepLinkRoutingNeeded(it) }}")
        KrakenApplication.getCurrentActivity()?.let {
            if (RoutingManager.isDeepLinkRoutingNeeded(it)) {
                EDSUtility.setProcessMessageFlag(false)
                with(RoutingManager) {
                    Log.d(TAG, "isLocationPermissionRequired:: ${isLocationPermissionRequired()}")
                    if (isLocationPermissionRequired()) {
                        // Passes an empty URL and empty source because the deep-link path reads
                        // nothing from the callback metadata.
                        checkLocationPermission("", "", clci, "HANDLE_DL_PERMISSION", PermissionUtility.RC_ORIGIN_IDS.RC_REDEEM_JOURNEY.show())
                    }
                    else route(it)
                }
            } else {
                // Gives EDS the comm interface before switching its message processing back on.
                EDSUtility.setupCommInterface(clci)
                EDSUtility.setProcessMessageFlag(true)
            }
            // Runs in either branch above, as long as an activity exists. It opens the tutorial
            // deep link built from the tutorialEnd and tutorialStart runtime vars and a campaign
            // session var.
            if (RunTimeVarsUtility.getBooleanRunTimeVar("tutorialToBeLoaded", false)){
                DeepLinkRepository.setDlSource("SWITCH_FROM_MEC")
                DefaultDeepLinkHandler.handle(Uri.parse("https://www.app.example/newGeoTutorial?tutorial_end=${RunTimeVarsUtility.getStringRunTimeVar("tutorialEnd")}&tutorial_start=${RunTimeVarsUtility.getStringRunTimeVar("tutorialStart")}&campaign_info=${NativeUtil.getUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")}"))
                // Clearing the session var and the flag means a later lobby load does not open the
                // tutorial again.
                NativeUtil.removeUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")
                KrakenApplication.updateRuntimeVar("tutorialToBeLoaded",false)
            }
        }
    }

    /**
     * On success, routes the stored deep link with EDS off. On failure, discards the stored
     * deep-link data instead.
     */
    private fun onDLPermissionEvent(event: PGEvent) {
        if (RouterUtility.checkPgEventResponse(event.payloadInfo)) routeDeepLinkData()
        else clearDeepLinkData()
    }

    private fun clearDeepLinkData() {
        RoutingManager.clearDeepLinkData()
    }

    private fun routeDeepLinkData() {
        EDSUtility.setProcessMessageFlag(false)
        KrakenApplication.getCurrentActivity()?.let {
            RoutingManager.route(it)
        }
    }

    /**
     * Marks the lobby as loaded, then takes one of two paths: a one-time delayed add-cash flow, or
     * immediate deep-link handling plus an address-form notice. Both paths then clear
     * isLobbyLoadInProgress and fire the config request.
     */
    private fun onLobbyLoaded(clci: ComplexLayerCommInterface) {
        KrakenUnityBridge.getUnityGameController().isLobbyLoadedByUnity = true
        val lobbyStartTime = KrakenApplication.getRuntimeVars()["lobbyStartTime"]
        // Analytics are sent only when lobbyStartTime exists and is positive.
        // generateAnalyticsEvent reads the same var again.
        if (lobbyStartTime != null &&lobbyStartTime as Long > 0) {
            generateAnalyticsEvent()
        }
        val activityIntent = KrakenUnityBridge.getUnityGameController().getActivityIntent()
        val bundle = activityIntent?.getBundleExtra("KEY_UNITY_BUNDLE")
        // The add-cash path needs the Unity activity bundle to ask for it and must not have run
        // before. The flag is set right away, so a second onLobbyLoaded takes the other path even
        // before the delayed task runs.
        if (!RunTimeVarsUtility.getBooleanRunTimeVar("isAddCashFromEDSProcessed", false) &&
            bundle != null && bundle.getBoolean("is_add_cash_to_be_shown",false)) {
            Log.d(TAG,"isAddCashFromEDSProcessed")
            KrakenApplication.updateRuntimeVar("isAddCashFromEDSProcessed", true)
            // A missing URL becomes an empty string, which is then judged by
            // NativeUtil.isAddCashURL like any other value.
            val addCashUrl = bundle.getString("add_cash_url") ?: ""
            // EDS processing is turned off here. If the URL below is not an add cash URL, the
            // deep-link handling decides whether it is turned back on.
            EDSUtility.setProcessMessageFlag(false)
            // Runs 300 ms later on the main thread, using the captured clci and addCashUrl.
            Handler(Looper.getMainLooper()).postDelayed( {
                if(NativeUtil.isAddCashURL(addCashUrl)){
                    Log.d(TAG,"handler:: checkPermission")
                    val uri = Uri.parse(addCashUrl)
                    // Keeps the acwTrackingSource query value from the incoming URL, otherwise
                    // uses "rc_lobby". For example, "...?acwTrackingSource=promo" gives source
                    // "promo".
                    val source = if (uri.getQueryParameter("acwTrackingSource") != null) uri.getQueryParameter("acwTrackingSource") else "rc_lobby"
                    val addCashWebViewBaseUrl = NativeUtil.getAddCashUrl()
                    // Adds the source with "&" or "?" depending on whether the base URL already
                    // has a query. For example, "/addcash" becomes
                    // "/addcash?acwTrackingSource=rc_lobby", and "/addcash?v=2" becomes
                    // "/addcash?v=2&acwTrackingSource=rc_lobby".
                    val newAddCashUrl = if (addCashWebViewBaseUrl.contains("?")) {
                        "$addCashWebViewBaseUrl&acwTrackingSource=$source"
                    } else {
                        "$addCashWebViewBaseUrl?acwTrackingSource=$source"
                    }
                    Log.e(TAG,"onLobbyLoaded :: New url is :: $newAddCashUrl :: Source is :: $source")
                    // The new URL and source travel in the callback metadata. When
                    // LOBBY_LOADED_CHECK_PERMISSION succeeds, onCheckPermissionResponse reads them
                    // back to open the webview.
                    checkLocationPermission(newAddCashUrl, source, clci, "LOBBY_LOADED_CHECK_PERMISSION", PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show())
                }else{
                    Log.d(TAG,"showOverlayWebView")
                    handleDeepLink(clci)
                }
            }, 300)
        } else{
            handleDeepLink(clci)
            // A one-shot flag: removing the session var ensures onAddressFormFillCompleted is sent
            // to Unity only once per success.
            if(NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")) {
                NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess")
                Log.d("UNITY_BRIDGE","onAddress Form filled Event Sent to Unity")
                clci.onRouterResponse(
                    RouterUtility.getSendMsgToUnityEvent(
                        eventInfo = EventInfo(
                            "onAddressFormFillCompleted",
                            "unity_native_callback"
                        ),
                        payload = JSONObject().apply {
                            put("isSuccess", true)
                            put("result", "")
                        }.toString()
                    )
                )
            }
        }
        // Runs straight after either branch, so it is cleared while the 300 ms add-cash task may
        // still be pending.
        KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", false)
        sendGetConfigDataCall(clci)

    }

    // Forces goToFantasy to 0 in the HMS attributes before forwarding the response to Unity
    private fun disableMECButton(event: PGEvent): PGEvent {
        var payloadJson = JSONObject()
        val body = RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo)
        try {
            payloadJson = JSONObject(JSONObject(body).optString("payload"))
            val attributes = payloadJson.optJSONObject("attributes")
            attributes?.put("goToFantasy", 0)
            payloadJson.put("attributes", attributes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val newBody = JSONObject().apply {
            put("payload", payloadJson)
        }
        val newPayload = JSONObject(event.payloadInfo)
        val result = newPayload.optString("result")
        // Ensures the first result entry is a JSON object
        JSONObject(JSONArray(result).get(0).toString())
        val response = JSONObject().apply {
            put("body", newBody.toString())
            put("message", "")
            put("status_code", 200)
            put("success", true)
        }
        val resultEntry = JSONObject().apply {
            put("response", response)
            put("status", "SUCCESS")
        }
        newPayload.put("result", JSONArray(result).put(0, resultEntry))
        Logger.d(TAG, "newPayload = $newPayload")
        return sendResponseToUnity(
            PGEvent(
                event.eventData,
                newPayload.toString(),
                event.callbackData
            )
        )
    }

    /**
     * Reads the network body's "payload" field as a string and wraps it under "result" with
     * isSuccess true. A body without that field yields an empty result string.
     */
    private fun sendResponseToUnity(event:PGEvent): PGEvent {
        Log.d(TAG, "sendResponseToUnity:: ${Gson().toJson(event)}")
        return RouterUtility.getSendMsgToUnityEvent(
            eventInfo = EventInfo(
                "onFantasyLobbyHMSDataReceived",
                "unity_native_callback"
            ),
            payload = JSONObject().apply {
                put("isSuccess", true)
                put("result", JSONObject(RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo)).optString("payload"))
            }.toString()
        )
    }

    private fun onCheckPermissionResponse(event: PGEvent, clci: ComplexLayerCommInterface) {
        Log.d(TAG, "onCheckPermissionResponse")
        // Expects metaData to hold the newUri and source keys that createPermissionEvent puts in
        // its callback info. Missing keys read as empty strings.
        val callBackData = JSONObject("${event.eventData.metaData}")
        val newUri = callBackData.optString("newUri")
        val source = callBackData.optString("source")
        decidePathBasedOnAddCashAB(newUri,source,clci);
    }

    /**
     * Marks add cash as in progress and appends any stored deep-link query params to the URL. It
     * then asks the native side, through requestNative, for a full-screen, portrait, opaque
     * webview with the fixed id 102001.
     */
    private fun decidePathBasedOnAddCashAB(
        newUri: String,
        source: String,
        clci: ComplexLayerCommInterface
    ) {
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
        Logger.d(TAG, "Starting Add Cash screen from Lobby via the EDS Tutorial :: Url is $newUri")
        val queryParams = PreferenceManager.getInstance().getQueryParamsDL()
        // For example, newUri "/add?a=1" with params "utm=x" becomes "/add?a=1&utm=x", and "/add"
        // becomes "/add?utm=x". Empty params leave the URL unchanged.
        val newUrlNew = if(!TextUtils.isEmpty(queryParams)) newUri + if (newUri.contains("?")) "&$queryParams" else "?$queryParams" else newUri
        KrakenUnityBridge.requestNative(
            Gson().toJson(
                EventInfo(
                    "UNITY_CREATE_WEBVIEW",
                    "unity_native_callback"
                )
            ),
            JSONObject().apply{
                put("webviewId", "102001")
                put("url", newUrlNew)
                put("webviewType", "FULLSCREEN")
                put("orientation", "portrait")
                put("isBackgroundTransparent", false)
            }.toString(),Gson().toJson(
                EventInfo(
                    "unity_native_callback",
                    "unity_native_callback"
                ))
        )

    }


    /**
     * Returns nothing. The permission result arrives later as a new event named eventName.
     */
    private fun checkLocationPermission(
        newUrl: String,
        source: String,
        clci: ComplexLayerCommInterface,
        eventName: String,
        originId: Int):Unit{
        Log.d(TAG, "checkLocationPermission:: $eventName")
        clci.onRouterResponse(
            createPermissionEvent(newUrl, source, eventName, originId)
        )

    }


    /**
     * Builds a checkPermission request for FINE_LOCATION with geo-location caller validation. The
     * callback EventInfo carries eventName plus the URL and source as metadata, so route can
     * resume the right flow.
     */
    private fun createPermissionEvent(
        newUrl: String,
        source: String,
        eventName: String,
        originId: Int
    ) : PGEvent{
        return PGEvent(
            EventInfo(
                "checkPermission",
                "unity_native_callback"
            ),
            JSONObject().apply {
                put("permissionName", "FINE_LOCATION")
                put("originId", originId)
                put("isValidateGeoLocationCaller", true)
            }.toString(),
            EventInfo(
                eventName,
                "unity_native_callback",
                JSONObject().apply {
                    put("newUri", newUrl)
                    put("source", source)
                }.toString()
            )
        )
    }

    private fun generateAnalyticsEvent() {
        val screenEntryTimeInMillis = System.currentTimeMillis()
        // Load time is the current time minus lobbyStartTime. For example, a start at 1000 and
        // entry at 4500 gives 3500 ms, which is passed into the loading-screen metadata.
        val loadingTime = screenEntryTimeInMillis - KrakenApplication.getRuntimeVars()["lobbyStartTime"] as Long
        val screenEvent = JsonUtility.getStringifyJsonModified(
            "view_displayed",
            "splash/login-register/lobby/timeToLoadLobby",
            NativeUtil.getLoadingScreenMetaData(loadingTime),
            null,
            System.currentTimeMillis().toString(), "splash/login-register/lobby"
        )
        // Sent as a view_displayed clickstream event on the lobby load-time screen path.
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(screenEvent)
        )
    }

    /**
     * Sends a POST with User-Agent and SSID cookie headers through the comm interface. Its reply
     * comes back tagged LOBBY_LOADED_NETWORK_RESPONSE and is forwarded to Unity by route.
     */
    private fun sendGetConfigDataCall(clci: ComplexLayerCommInterface) {
        val requestHeader = JSONObject().apply {
            put("User-Agent", NativeUtil.getCustomUserAgent())
            put(
                "Cookie",
                "SSID=${PreferenceManager.getInstance().getSSID()}"
            )
        }

        val payLoad = JSONObject().apply {
            // Produces the body {"featureList":["lobby"]}, which asks only for lobby help config.
            put("featureList", JSONArray().put("lobby"))
        }.toString()
        val networkPayload = RouterUtility.createNetworkPayload(
            callType = "POST",
            url = UrlUtility.getMy11circleUrl() + "/api/hms/v1/getHelpConfig",
            data = payLoad,
            headerMap = requestHeader
        )

        Log.e(TAG, "sendGetConfigDataCall :: Making HMS Call")
        clci.onRouterResponse(
            PGEvent(
                EventInfo(
                    "api",
                    "network"
                ),
                networkPayload,
                EventInfo(
                    "LOBBY_LOADED_NETWORK_RESPONSE",
                    "unity_native_callback"
                )
            )
        )
    }


}
