/*
 * Drives a multi-step deep-link flow by turning incoming PGEvents into storage, network and
 * response events, which it hands back through ComplexLayerCommInterface. A PROCESS_DEEP_LINK
 * event fans out five requests. Three of them carry callback EventInfo names
 * (PROCESS_DEEP_LINK_APPUPGRADE, PROCESS_DEEP_LINK_NETWORK, PROCESS_DEEP_LINK_ROUTING) that match
 * other cases of route, and the network step in turn names PROCESS_DEEP_LINK_NETWORK_SUCCESS. The
 * routing step reads and then clears the shared DeepLinkRepository state and builds the deep-link
 * JSON for RN. The upgrade step compares a stored app_version with a fixed one and reports the
 * change through the shared naeController and AppsFlyer.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import java.util.Locale

/***
 * EventRouter to process deeplinks.
 */
class ProcessDeeplinkComplexEventRouter : ComplexEventRouter {
    /**
     * Dispatches on the event name. Each case builds zero or more PGEvents through the private
     * generators below and passes them to commInterface.onRouterResponse. Names not listed in the
     * when are ignored.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            "PROCESS_DEEP_LINK" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK")
                // The payload must be a JSON object. optString gives "" for a missing userId, so
                // Crashlytics receives an empty id in that case.
                val jsonObj = JSONObject(pgEvent.payloadInfo);
                val userId = jsonObj.optString("userId")
                CrashlyticsUtility.setUserId(userId)
                // Firebase and the lazy-module load only run for a non-blank userId.
                if (!userId.isBlank()){
                    FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).setUserId(userId)
                    commInterface.loadLazyModules(userId,KrakenApplication.getCurrentActivity())
                }
                // Five requests are handed over in this order: mark logged-in, read the stored app
                // version, store runtime vars and the user id, read the values needed for the
                // registration call, and read the login status. The last three return into this
                // router under their callback names.
                commInterface.onRouterResponse(generateSpeventToSaveLoginData())
                commInterface.onRouterResponse(generateSpeventToGetAppVersion())
                commInterface.onRouterResponse(fetchEventDataAndFireSpevent(pgEvent))
                commInterface.onRouterResponse(generateSpEventToGetDataForNetworkCall(pgEvent))
                commInterface.onRouterResponse(generateSpeventToCheckLogin(pgEvent))
            }

            "PROCESS_DEEP_LINK_NETWORK" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_NETWORK")
                // Second step of the registration chain. It turns the stored values read by
                // generateSpEventToGetDataForNetworkCall into a POST request.
                commInterface.onRouterResponse(generateNetworkEventToSendInfoToServer(pgEvent))
            }

            "PROCESS_DEEP_LINK_DONE" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_DONE")
                // Serializes the whole event with Gson so the final state of the chain appears in
                // the log.
                Logger.d(TAG, "PROCESS_DEEP_LINK_DONE"+" -> ${Gson().toJson(pgEvent)}")
            }

            "PROCESS_DEEP_LINK_NETWORK_SUCCESS" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_NETWORK_SUCCESS")
                // Only a response that passes checkPgEventResponse leads to storing the server's
                // data. Otherwise nothing is sent back.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(generateSpeventToSetNetworkData(pgEvent))
                }
            }

            "PROCESS_DEEP_LINK_ROUTING" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_ROUTING")
                // The event returned by processDeeplinkAndSendDataToRN is always non-null, so a
                // response is sent on every routing callback.
                commInterface.onRouterResponse(
                    processDeeplinkAndSendDataToRN(
                        pgEvent,
                        commInterface
                    ), true, true
                )
            }
            "PROCESS_DEEP_LINK_APPUPGRADE" -> {
                Logger.d(TAG, "PROCESS_DEEP_LINK_APPUPGRADE")
                // On a passing check the stored version is compared and updated. On a failing
                // check the incoming event is passed back unchanged with false.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(setAttributionDataAndSendSpevent(pgEvent), true)
                } else {
                    commInterface.onRouterResponse(pgEvent, false)
                }
            }
        }
    }

    /***
     * to process deeplink
     */
    private fun processDeeplinkAndSendDataToRN(pgEvent: PGEvent, clci: ComplexLayerCommInterface?): PGEvent {
        // Returns a response event addressed to the EventInfo decoded from the incoming metaData.
        // In this flow that metaData is the Gson JSON of the original event's callbackData, set by
        // generateSpeventToCheckLogin. Its result always holds deepLinkData, versionCode and
        // appType. deepLinkData is filled only when routing is needed and the repository type is
        // MYC or RESET_PASSWORD; otherwise it is "".
        Logger.d(TAG, "processDeeplinkAndSendDataToRN")
        val eventInfo = Gson().fromJson<EventInfo>(pgEvent.eventData.metaData, object : TypeToken<EventInfo>() {}.type)
        val jsonObject: JSONObject = JSONObject(pgEvent.payloadInfo)
        val result: JSONObject = JSONObject(jsonObject.getString("result"))
        val currentActivity: Activity? = KrakenApplication.getCurrentActivity()
        // Without a current activity, or when RoutingManager reports no routing is needed, control
        // skips to the final empty-deepLinkData response.
        if (currentActivity != null && RoutingManager.isDeepLinkRoutingNeeded(currentActivity)) {
            if (DeepLinkRepository.getType() === DeepLinkRouteType.MYC || DeepLinkRepository.getType()  === DeepLinkRouteType.RESET_PASSWORD){

                val payload = DeeplinkPayload()
            val uri = DeepLinkRepository.getInferredUri().toString()
            Logger.d(TAG, "RN- processDeepLink(): uri: $uri")

            // The landing page is the uri up to the first "?". For a uri of the form
            // path?referrerSource=sms&x=1, landingPageURL becomes path and referrerSource becomes
            // sms.
            if (!uri.contains("?")) payload.landingPageURL = uri
            else {
                val landingPageUrl = uri.substring(0, uri.indexOf("?"))
                payload.landingPageURL = landingPageUrl
            }
            val parsedUri: Uri? = Uri.parse(uri)
            val dlParamRefSource = parsedUri?.getQueryParameter("referrerSource")
            if (dlParamRefSource != null) {
                payload.referrerSource = dlParamRefSource
            }
            // The source and campaign_info are read from the repository here, so these reads must
            // stay before clearDeepLinkData below.
            payload.source = DeepLinkRepository.getDlSource()
            payload.campaign_info = DeepLinkRepository.getInferredUri()?.getQueryParameter("campaign_info")

            DeepLinkRepository.clearDeepLinkData()

            // Wraps the payload with source "DL" and serializes it to a JSON string, which the
            // steps below may re-parse and extend.
            var data : AppLaunchDeepLinkData = AppLaunchDeepLinkData()
            data.source = "DL"
            data.payload = payload
            var finalDL = Gson().toJson(data)


            // These are case-sensitive substring checks on the whole uri, query included. A uri
            // containing gotopoker also contains poker, so it first gets every query parameter
            // under payload.queryParams and then the poker extras.
            if (uri.contains("poker") || uri.contains("SNL")) {
                val notificDeeplinkUri = Uri.parse(uri)
                finalDL = putAllQueryParamsInDL(finalDL, notificDeeplinkUri)
            }
            if (uri.contains("gotopoker")) {
                finalDL = putPokerExtraInDL(finalDL, uri)
            }


            Logger.d("DeepLink final", "RN- final Deeplink Data: $finalDL")

            DeepLinkRepository.clearDeepLinkData()

            val resultObj = JSONObject()
            // deepLinkData holds a JSON string, and resultObj is itself stored as a string under
            // result, so the receiver has to decode two nested levels. versionCode is always the
            // fixed value 220.
            resultObj.put("deepLinkData", finalDL)
            resultObj.put("versionCode", 220)
            resultObj.put("appType", appType())

            val msgObj = JSONObject()
            msgObj.put("isSuccess", true)
            msgObj.put("result", resultObj.toString())

            return PGEvent(eventInfo, msgObj.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))

        }
                // Reached when routing is needed but the repository type is neither MYC nor
                // RESET_PASSWORD. The response carries an empty deepLinkData.
                Logger.d(TAG, "NON MEC DEEPLINK")

            val resultObj = JSONObject();
            resultObj.put("deepLinkData", "")
            resultObj.put("versionCode", 220)
            resultObj.put("appType", appType())
            val msgObj = JSONObject();
            msgObj.put("isSuccess", true)
            msgObj.put("result", resultObj.toString())

            // When RC lobby assets apply but are not yet downloaded, message processing is turned
            // off and the state is cleaned up first. Then the RC switch starts with a table
            // marking the DeepLink initiation point and one toggle. The empty-deepLinkData
            // response is still returned afterwards.
            if (NativeUtil.areRCLobbyAssetsApplicableAndNotDownloaded()){
                EDSUtility.setProcessMessageFlag(false)

                NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                val privateTable = JSONObject()
                privateTable.put("initiation_point", "DeepLink")
                privateTable.put("toggleCount", 1)
                SwitchToRCUtil.handleRCLifecycle(privateTable.toString(), true, KrakenApplication.getCurrentActivity(), clci)
            }
            return PGEvent(eventInfo, msgObj.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))
        }

            // Fallback when no routing is needed. It has the same shape as the branch above, with
            // an empty deepLinkData.
            val resultObj = JSONObject();
            resultObj.put("deepLinkData", "")
            resultObj.put("versionCode", 220)
            resultObj.put("appType", appType())
            val msgObj = JSONObject();
            msgObj.put("isSuccess", true)
            msgObj.put("result", resultObj.toString())

        return PGEvent(eventInfo, msgObj.toString(), EventInfo("na", "PROCESS_DEEP_LINK"))


    }

    /***
     * generate service layer request to get the required params
     */
    private fun generateSpEventToGetDataForNetworkCall(pgEvent: PGEvent): PGEvent {
        // Builds four storage reads from the UnityActivity store: the ad-id-changed flag (default
        // true), registration_id_2, the unique id and the ad id (all default ""). The callback
        // names PROCESS_DEEP_LINK_NETWORK and attaches the original payload, which includes
        // userId, as its metadata.
        Logger.d(TAG, "generateSpEventToGetDataForNetworkCall")


        val spRequestArray = JSONArray()
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "boolean",
                "get",
                IS_GOOGLE_ADV_ID_CHANGED,
                "true"
            )
        )
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                "registration_id_2",
                ""
            )
        )
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                RUMMY_CIRCLE_FCM_UNIQUE_ID,
                ""
            )
        )
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "UnityActivity",
                "string",
                "get",
                GOOGLE_ADV_ID,
                ""
            )
        )


        val spPayload = JSONObject()
        spPayload.put("requestArray", spRequestArray)
        Logger.d(TAG, "spPayload: $spPayload")

        return PGEvent(
            EventInfo("spevent", "storage"),
            spPayload.toString(),
            EventInfo("PROCESS_DEEP_LINK_NETWORK", "rn_native_callback", pgEvent.payloadInfo)
        )


    }


    /***
     * generate network event for native api call
     */
    private fun generateNetworkEventToSendInfoToServer(pgEvent: PGEvent): PGEvent {
        // Expects metaData to be JSON with a userId, like the payload attached by
        // generateSpEventToGetDataForNetworkCall, and a result string holding the three keys read
        // below. get throws when a key is missing. A missing userId becomes "".
        Logger.d(TAG, "generateNetworkEventToSendInfoToServer")
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        val userId = JSONObject(pgEvent.eventData.metaData.toString()).opt("userId") ?: ""
        val resultObject = JSONObject(jsonObject.getString("result"))
        val regid = resultObject.get("registration_id_2").toString()
        val sid = resultObject.get(RUMMY_CIRCLE_FCM_UNIQUE_ID).toString()
        val googleadvid = resultObject.get(GOOGLE_ADV_ID).toString()
        // Without a registration id no request is built. The flow ends with a
        // PROCESS_DEEP_LINK_DONE event instead.
        if (regid.isBlank()) {
            return PGEvent(
                EventInfo(
                    "PROCESS_DEEP_LINK_DONE",
                    "na"
                ), "{}", EventInfo("na", "na")
            )
        }


        var reqData = JSONObject()
        // Any exception while filling reqData is only printed. Whatever fields were already put
        // are still sent.
        try {
            reqData.put("regid", regid)
            reqData.put("loginid", userId)
            // serverid is included only when the stored unique id is non-blank.
            if (!sid.isBlank()) reqData.put("serverid", sid)
            val channel = KrakenApplication.getRuntimeVars().get("channelId")
            // rcchannelid is added only when the channelId runtime var exists and its string form
            // is non-blank.
            if (channel != null && !channel.toString().isBlank()) reqData.put("rcchannelid", KrakenApplication.getRuntimeVars().get("channelId"))

            try {
                // A null context or a missing package leaves app_version as "" or absent.
                val context: Context? = KrakenApplication.getApplicationContext()
                val packageInfo: PackageInfo? =
                    if (context != null) context.packageManager.getPackageInfo(context.packageName, 0) else null
                val version: String? = packageInfo?.versionName
                reqData.put("app_version", version ?: "")
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val device = JSONObject()
            device.put("devicemodel", android.os.Build.MODEL)
            device.put("deviceVersion", Build.VERSION.RELEASE)
            // isO3Language gives the three-letter ISO code, for example eng for English.
            device.put("language", Locale.getDefault().isO3Language)
            val uuid = KrakenApplication.getApplicationContext()?.let {
                Settings.Secure.getString(
                    it.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            }
            // deviceId is omitted when no application context is available.
            if (uuid != null) {
                device.put("deviceId", uuid)
            }
            reqData.put("header", device)
            reqData.put("gaid", googleadvid)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The request body is sent as a JSON string under data.
        val message = reqData.toString()
        Logger.d(TAG, "reqData-> $message")


        val spPayload = JSONObject()
        spPayload.put("apiType", "POST")
        spPayload.put("contentType", "application/json")
        spPayload.put("headerMap", RouterUtility.getCommonHeaderMap())
        // The target is the base from UrlUtility.getMrcUrl with sendRegId appended. The userId
        // travels as callback metadata to PROCESS_DEEP_LINK_NETWORK_SUCCESS.
        spPayload.put("url", UrlUtility.getMrcUrl().plus(sendRegIdEndpoint))
        spPayload.put("data", message)
        return PGEvent(
            EventInfo("api", "network"),
            spPayload.toString(),
            EventInfo("PROCESS_DEEP_LINK_NETWORK_SUCCESS", "rn_native_callback",userId.toString())
        )
    }

    /***
     * craete sp requestParams to set logged in status
     */
    private fun generateSpeventToSaveLoginData(): PGEvent {
        // Writes two true values to the sprefLoggedInOnce store: a boolean under LOGGED_IN_STATUS
        // and a string under LOGGED_IN_ONCE. No callback is attached.
        Logger.d(TAG, "generateSpeventToSaveLoginData")
        val spRequestArray = JSONArray()
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "boolean",
                "set",
                LOGGED_IN_STATUS,
                "true"
            )
        )
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "string", "set",
                LOGGED_IN_ONCE,
                "true"
            )
        )
        // JSONArray.toString yields JSON text, so the concatenation gives the same
        // {"requestArray":[...]} shape the other generators build with JSONObject.
        val spJsonPayload = "{\"requestArray\":"+spRequestArray+"}"

        Logger.d(TAG, "spPayload: $spJsonPayload")

        return PGEvent(EventInfo("spevent", "storage"), spJsonPayload, EventInfo("na", "na"))
    }

    /***
     * to set the user login resultId
     */
    private fun generateSpeventToSetNetworkData(pgEvent: PGEvent): PGEvent {
        // result must be a JSON array whose first element holds a response string. A non-array
        // result throws a ClassCastException here.
        Logger.d(TAG, "generateSpeventToSetNetworkData")
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        val resultArray = jsonObject["result"] as JSONArray
        var response = ""
        try {
            response = (resultArray[0] as JSONObject).get("response").toString()
        } catch (e: java.lang.Exception) {
            // a missing or malformed response leaves it empty
        }
        // The uid is the callback metadata, which is the userId string passed by
        // generateNetworkEventToSendInfoToServer.
        val uid = pgEvent.eventData.metaData.toString()
        val spRequestArray = JSONArray()
        // A non-blank response stores the login id and sets user_gcm_credentials to false. A blank
        // one ends the flow with a PROCESS_DEEP_LINK_DONE event carrying isSuccess false.
        if (!response.isBlank()) {
            spRequestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    USER_LOGIN_ID,
                    uid
                )
            )
            spRequestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "boolean",
                    "set",
                    "user_gcm_credentials",
                    "false"
                )
            )

            try {
                // When response is not JSON, the error is printed and only the first two writes
                // are sent. A missing serverid stores "".
                val jsonObject = JSONObject(response)
                val uniqueId = jsonObject.optString("serverid")
                spRequestArray.put(
                    RouterUtility.createSingleSPRequest(
                        "UnityActivity",
                        "string",
                        "set",
                        RUMMY_CIRCLE_FCM_UNIQUE_ID,
                        uniqueId
                    )
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            val spPayload = JSONObject()
            spPayload.put("requestArray", spRequestArray)
            return PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("na", "na")
            )
        }
        return PGEvent(
            EventInfo(
                "PROCESS_DEEP_LINK_DONE",
                "na"
            ), "{\"isSuccess\":false}", EventInfo("na", "na")
        )
    }

    /***
     * process any event received from service layer
     * we are configuring the user id as soon as it is received
     */
    private fun fetchEventDataAndFireSpevent(pgEvent: PGEvent): PGEvent {
        // Copies mobile and isCashPlayer into the runtime vars when non-blank. It then registers
        // the user id with AppsFlyer and returns a storage write for it, or returns an na event
        // when no user id is present.
        Logger.d(TAG, "fetchEventDataAndFireSpevent")
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        val userId = jsonObject.optString("userId")
        val mobile = jsonObject.optString("mobile")
        if (!mobile.isBlank()){
            KrakenApplication.updateRuntimeVar("mobile",mobile)
        }

        val isCashPlayer = jsonObject.optString("isCashPlayer")
        if (!isCashPlayer.isBlank()){
            KrakenApplication.updateRuntimeVar("isCashPlayer",isCashPlayer)
        }

        // A blank or missing userId stores nothing; otherwise it must parse as a Long.
        if (userId.isBlank()) {
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }
        AppsFlyerUtilityController.setUserId(userId.toLong())
        return generateSpeventToSetUserId(userId)
    }

    /***
     * construct sp request to save user id inside sp
     */
    private fun generateSpeventToSetUserId(userId: String): PGEvent {
        Logger.d(TAG, "generateSpeventToSetUserId")
        val spRequestArray = JSONArray()
        // The user id is written with type long to the branch preference store. The toLong check
        // above already rejects non-numeric ids.
        spRequestArray.put(RouterUtility.createSingleSPRequest(BRANCH_SHARED_PREFERENCE,"long","set","user_id",userId))

        val spPayload = JSONObject()
        spPayload.put("requestArray", spRequestArray)
        Logger.d(TAG, "spPayload: $spPayload")

        return PGEvent(EventInfo("spevent", "storage"), spPayload.toString(), EventInfo("na", "na"))
    }

    /***
     * construct sp request to check for login status
     */
    private fun generateSpeventToCheckLogin(pgEvent: PGEvent): PGEvent {
        // Reads LOGGED_IN_STATUS (default false). The callback names PROCESS_DEEP_LINK_ROUTING and
        // carries the original callbackData as Gson JSON, which processDeeplinkAndSendDataToRN
        // decodes into the response target.
        Logger.d(TAG, "generateSpeventToCheckLogin")
        val metaData = Gson().toJson(pgEvent.callbackData)
        val spRequestArray = JSONArray()
        spRequestArray.put(
            RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "boolean", "get", LOGGED_IN_STATUS, "false")
        )
        val spPayload = JSONObject()
        spPayload.put("requestArray", spRequestArray)
        return PGEvent(EventInfo("spevent", "storage"), spPayload.toString(), EventInfo("PROCESS_DEEP_LINK_ROUTING", "rn_native_callback", metaData)
        )
    }

    /**
     * Reads app_version from the branch preference store with default "". The result returns under
     * PROCESS_DEEP_LINK_APPUPGRADE, where a blank value means nothing was stored yet.
     */
    private fun generateSpeventToGetAppVersion() : PGEvent{
        Logger.d(TAG, "generateSpeventToGetAppVersion")
        val spRequestArray = JSONArray()
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                BRANCH_SHARED_PREFERENCE, "string", "get", "app_version", "")
        )
        val spPayload = JSONObject()
        spPayload.put("requestArray", spRequestArray)
        Logger.d(TAG, "spPayload: $spPayload")
        return PGEvent(EventInfo("spevent", "storage"), spPayload.toString(), EventInfo("PROCESS_DEEP_LINK_APPUPGRADE", "rn_native_callback"))
    }

    /**
     * Stores the given version under app_version, the key that generateSpeventToGetAppVersion
     * reads.
     */
    private fun generateSpeventToSetAppVersion(version: String) : PGEvent{
        Logger.d(TAG, "generateSpeventToSetAppVersion")
        val spRequestArray = JSONArray()
        spRequestArray.put(
            RouterUtility.createSingleSPRequest(
                BRANCH_SHARED_PREFERENCE, "string", "set", "app_version", version)
        )
        val spPayload = JSONObject()
        spPayload.put("requestArray", spRequestArray)
        Logger.d(TAG, "spPayload: $spPayload")

        return PGEvent(EventInfo("spevent", "storage"), spPayload.toString(), EventInfo("na", "na"))
    }

    /**
     * Compares the stored version with the fixed nextVersion. If the stored version is blank, it
     * only stores nextVersion. If they differ, for example a stored value of 1.0, it sends
     * ft_upgrade and af_ft_upgrade with both values and then stores nextVersion. If they are
     * equal, or anything throws, it returns a no-op na event.
     */
    private fun setAttributionDataAndSendSpevent(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "setAttributionDataAndSendSpevent")
        return try {
            Logger.d(TAG, "setAttributionDataAndSendSpevent")
            val jsonObject = JSONObject(pgEvent.payloadInfo)
            val previousVersion = JSONObject(jsonObject.optString("result")).optString("app_version")
            var nextVersion = "102.43"
            if (previousVersion.isBlank()) {
                return generateSpeventToSetAppVersion(nextVersion)
            }

            return if (nextVersion != previousVersion) {
                val attributes = JSONObject()
                attributes.put("previousVersion", previousVersion)
                attributes.put("nextVersion", nextVersion)

                val naeAttributesMap = Bundle()
                naeAttributesMap.putString("previousVersion", previousVersion)
                naeAttributesMap.putString("nextVersion", nextVersion)

                // Connection type and languages are set on naeController before ft_upgrade is
                // sent.
                naeController.setPersistantParam(
                    "connection_type",
                    RouterUtility.getNetworkType(KrakenApplication.getApplicationContext())
                )
                naeController.setParam("primary_language", RouterUtility.getPrimaryLanguage())
                naeController.setParam(
                    "secondary_language",
                    RouterUtility.getSecondLanguages().toString()
                )

                naeController.sendEventWithBundle("ft_upgrade", naeAttributesMap)

                val attributesMap = HashMap<String, Any>()
                attributesMap["previousVersion"] = previousVersion
                attributesMap["nextVersion"] = nextVersion
                AppsFlyerUtilityController.sendEvent("af_ft_upgrade", attributesMap)
                generateSpeventToSetAppVersion(nextVersion)
            } else {
                Logger.d(TAG, "app version set fail")
                PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, e.message.toString())
            PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }
    }

    /**
     * Re-parses the serialized deep link and adds every query parameter as a string under
     * payload.queryParams. A uri ending in ?a=1&b=2 gives {"a":"1","b":"2"}, and a repeated name
     * keeps its first value.
     */
    private fun putAllQueryParamsInDL(dlObject: String, notificDeeplinkUri: Uri) : String{
        val gsonDPayload: JsonObject = JsonParser.parseString(dlObject).asJsonObject
        val gsonPayload: JsonObject = gsonDPayload.get("payload") as JsonObject
        val params = JsonObject()
        val paramList: Set<String>? = notificDeeplinkUri.queryParameterNames
        if (paramList != null) {
            for (param in paramList) {
                params.addProperty(param, notificDeeplinkUri.getQueryParameter(param))
            }
            gsonPayload.add("queryParams", params)
        }
        return Gson().toJson(gsonDPayload)
    }

    /**
     * Adds private_table_invite_key and page from the uri's query to the payload. These are added
     * even when the query lacks them.
     */
    private fun putPokerExtraInDL(dlObject: String, dLink: String): String {
        Logger.d(TAG, "putPokerExtraInDL")
        val branchUri: Uri = Uri.parse(dLink)
        val gsonDPayload: JsonObject = JsonParser.parseString(dlObject) as JsonObject
        val gsonPayload: JsonObject = gsonDPayload.get("payload") as JsonObject
        gsonPayload.addProperty("private_table_invite_key",branchUri.getQueryParameter("private_table_invite_key"))
        gsonPayload.addProperty("page",branchUri.getQueryParameter("page"))
        Logger.d("DeepLink",gsonDPayload.toString())
        return Gson().toJson(gsonDPayload)
    }


    companion object{

        /**
         * One AttributionController of kind nae, created from the application context and shared
         * by every instance of this router.
         */
        val naeController: AttributionController = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
        const val TAG = "ProcessDL_Router"
        const val BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference"
        const val LOGGED_IN_STATUS = "logged_in_status"
        const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
        const val RUMMY_CIRCLE_FCM_UNIQUE_ID = "rummy_circle_gcm_unique_id"
        const val IS_GOOGLE_ADV_ID_CHANGED = "is_google_adv_id_changed"
        const val USER_LOGIN_ID = "user_login_id"
        const val CHANNEL_ID = "CHANNEL_ID"
        const val GOOGLE_ADV_ID = "google_adv_id"
        const val sendRegIdEndpoint = "sendRegId";

        /**
         * Lists the same six event names that route handles.
         */
        val supportedEvents : List<String> = listOf("PROCESS_DEEP_LINK", "PROCESS_DEEP_LINK_APPUPGRADE", "PROCESS_DEEP_LINK_DONE", "PROCESS_DEEP_LINK_NETWORK", "PROCESS_DEEP_LINK_NETWORK_SUCCESS", "PROCESS_DEEP_LINK_ROUTING");
    }


    /**
     * Reports ftprimary for any MEC flavor and rcprimary otherwise. It is used as appType in every
     * routing response.
     */
    private fun appType(): String {
        return if (FlavorManager.isAnyMECFlavor() ) {
            "ftprimary"
        } else {
            "rcprimary"
        }
    }


}
