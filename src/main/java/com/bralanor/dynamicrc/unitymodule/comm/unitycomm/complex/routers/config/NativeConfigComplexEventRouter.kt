/*
 * Handles native-side requests that arrive as named events from the complex communication layer,
 * and builds JSON replies for them. route dispatches by event name. Only the WhatsApp check sends
 * a reply back through the comm interface; the other branches just trigger native actions. The
 * public getters each wrap a result in an isSuccess/result envelope and return a new PGEvent,
 * falling back to EventInfo("na", "na") when the request has no callback data. State is shared
 * through the application's runtime vars, PreferenceManager and one companion attribution
 * controller.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config

import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataPayload
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class NativeConfigComplexEventRouter: ComplexEventRouter {

    private fun generateSuccessResponse(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent,
        payload: String
    ) {
        commInterface.onRouterResponse(
            PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), payload, pgEvent.eventData),
            true,
            true
        )
    }

    /**
     * Builds the standard reply envelope. org.json's put drops a key whose value is null, so
     * createResponsePayload(true, "x") yields {"isSuccess":true,"result":"x"} with no error
     * fields. Because result is a String, nested JSON arrives as an escaped string, unlike the
     * getters that put a JSONObject.
     */
    private fun createResponsePayload(
        isSuccess: Boolean,
        result: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ): String {
        val resultJson = JSONObject()
        with(resultJson) {
            put("isSuccess", isSuccess)
            put("result", result)
            put("errorCode", errorCode)
            put("errorMsg", errorMsg)
        }

        return resultJson.toString()
    }

    /**
     * Reads the cached config JSON stored under configJsonCache in the named preferences file, and
     * defaults to "{}" when nothing is cached.
     */
    private fun getZKDataFromSP(): String? {
        return PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).getString(KrakenApplication.getApplicationContext(), "com.rummycircle.xml", "configJsonCache", "{}")
    }

    /**
     * Names not matched here are ignored without any reply. These are the same seven names listed
     * in supportedEvents. Only isWhatsappInstalled answers the caller; the other branches produce
     * side effects only.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "sendNAEEventForAppSwitch" -> {
                sendNAEEventForAppSwitch(pgEvent)
            }
            "isWhatsappInstalled" -> {
                commInterface.onRouterResponse(
                    isWhatsappInstalled(pgEvent),
                    true,
                    true
                )
            }
            "launchChatbotWebview" -> {
                launchChatBotWebview(pgEvent.getPayloadInfo())
            }
            "launchWhatsappChatBot" -> {
                launchWhatsappChatBot(pgEvent.getPayloadInfo())
            }
            "FIRE_APPSFLYER_EVENTS" -> {
                NativeUtil.fireAppsflyerEvents(pgEvent.getPayloadInfo())
            }
            "showDisconMessage" -> {
                NativeUtil.showDisconnectToast(KrakenApplication.getCurrentActivity())
            }
            "FIRE_FIREBASE_EVENTS" -> {
                NativeUtil.fireFirebaseEvents(pgEvent.getPayloadInfo())
            }
        }
    }

    /**
     * Reads the app switch data from the payload of [event] and reports it to the NAE
     * attribution controller and to AppsFlyer.
     */
    private fun sendNAEEventForAppSwitch(event: PGEvent) {
        // Any parse, cast or controller failure below is printed, logged and sent to Crashlytics
        // rather than thrown, so a bad payload silently sends nothing.
        try {
            Logger.d(TAG, "sendNAEEventForAppSwitch:: payload:: " + event.getPayloadInfo())
            val naeDataJSON = JSONObject(event.getPayloadInfo())
            // optString returns "" when switchData is absent, so the blank check skips all
            // reporting for payloads without it.
            val switchData = naeDataJSON.optString("switchData")
            if (!switchData.isBlank()) {
                // Gson maps untyped JSON numbers to Double, so from and to arrive as values like
                // 2.0 here.
                val appsFlyerData = Gson().fromJson<HashMap<String, Any>>(
                    switchData,
                    object : TypeToken<HashMap<String, Any>>() {}.type
                )
                // The same switchData string is parsed a second time into typed Bundle values for
                // the NAE event, independent of the Gson map.
                val naeData = getBundleFromJson(switchData)
                Logger.d(
                    TAG,
                    "naeData = " + naeData.get("from") + " appsFlyerData[to] = " + appsFlyerData["to"]
                )

                // The connection type is set on the controller first, then switchapp is sent with
                // the bundle.
                naeController.run {
                    setPersistantParam(
                        "connection_type",
                        RouterUtility.getNetworkType(KrakenApplication.getApplicationContext())
                    )

                    sendEventWithBundle("switchapp", naeData)
                }

                // Gson parses JSON numbers as Double; AppsFlyer expects integer product ids
                if (appsFlyerData.containsKey("from")) {
                    // A non-numeric from or to (for example a JSON string) fails this cast with
                    // ClassCastException, which the outer catch handles.
                    appsFlyerData["from"] = (appsFlyerData["from"] as Double).toInt()
                }
                if (appsFlyerData.containsKey("to")) {
                    appsFlyerData["to"] = (appsFlyerData["to"] as Double).toInt()
                }
                // After conversion, to == 1 sends af_ft_switchapp and to == 2 sends af_switchapp.
                // Any other value, or a missing to (null), sends only the NAE event.
                if (appsFlyerData["to"] == 1) {
                    Logger.d(
                        TAG,
                        "sending ATTRIBUTION_EVENT_MEC_AF_SWITCHAPP"
                    )
                    AppsFlyerUtilityController.sendEvent(
                        "af_ft_switchapp",
                        appsFlyerData
                    )
                } else if (appsFlyerData["to"] == 2) {
                    Logger.d(
                        TAG,
                        "sending ATTRIBUTION_EVENT_RC_AF_SWITCHAPP"
                    )
                    AppsFlyerUtilityController.sendEvent(
                        "af_switchapp",
                        appsFlyerData
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
            Logger.e(TAG, "sendNAEEventForAppSwitch:: " + ex.message)
        }
    }

    /**
     * opt accessors fill in defaults for missing fields (0, false, 0L, ""), and optInt coerces, so
     * "3" or 3.7 both become 3. Malformed JSON throws JSONException to the caller.
     */
    private fun getBundleFromJson(appSwitchEventData: String): Bundle {
        val naeBundle = Bundle()
        val jsonObject = JSONObject(appSwitchEventData)
        naeBundle.putInt("from", jsonObject.optInt("from"))
        naeBundle.putInt("to", jsonObject.optInt("to"))
        naeBundle.putBoolean("firstTimeSwitch", jsonObject.optBoolean("firstTimeSwitch"))
        naeBundle.putLong("appSwitchTime", jsonObject.optLong("appSwitchTime"))
        naeBundle.putBoolean("firstTimeSwitchToFT", jsonObject.optBoolean("firstTimeSwitchToFT"))
        naeBundle.putString("userId", jsonObject.optString("userId"))
        naeBundle.putString("channelId", jsonObject.optString("channelId"))
        return naeBundle
    }

    /**
     * ZKUtil.zkConfig is preferred. Only when it is blank or exactly "{}" is the cached copy used.
     * Invalid JSON from either source throws from the JSONObject constructor, since nothing here
     * catches it.
     */
    fun getNativeConfigValues(pgEvent: PGEvent): PGEvent {
        var zkConfig: String = ZKUtil.zkConfig
        if (zkConfig.isBlank() || zkConfig == "{}") {
            zkConfig = getZKDataFromSP() ?: "{}"
        }
        val configJson = JSONObject(zkConfig)
        // fantasyAppConfig is stripped before the config is handed back. result is a nested JSON
        // object: {"isSuccess":true,"result":{"zkConfig":{...}}}.
        configJson.remove("fantasyAppConfig")

        val nativeConfigJson = JSONObject()
        with(nativeConfigJson) {
            put("zkConfig", configJson)
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", nativeConfigJson)
            }.toString(),
            pgEvent.eventData
        )
    }

    /**
     * Each value comes from PreferenceManager. A null value is dropped from the JSON by put rather
     * than sent as null.
     */
    fun getLoginDetails(pgEvent: PGEvent): PGEvent {
        val loginDetailsJson = JSONObject()

        with(loginDetailsJson) {
            put("userName", PreferenceManager.getInstance().userName)
            put("userId", PreferenceManager.getInstance().userId)
            put("ssid", PreferenceManager.getInstance().ssid)
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", loginDetailsJson)
            }.toString(),
            pgEvent.eventData
        )
    }

    fun getSessionId(pgEvent: PGEvent): PGEvent {
        val sessionJson = JSONObject()

        with(sessionJson) {
            put("ssid", PreferenceManager.getInstance().ssid)
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", sessionJson)
            }.toString(),
            pgEvent.eventData
        )
    }

    /**
     * checkLoginData is placed under loginData inside the result object, with the same success
     * envelope as the other getters.
     */
    fun getCheckLoginData(pgEvent: PGEvent): PGEvent {
        val loginDataJson = JSONObject()

        with(loginDataJson) {
            put("loginData", PreferenceManager.getInstance().checkLoginData)
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", loginDataJson)
            }.toString(),
            pgEvent.eventData
        )
    }

    /**
     * Unlike the sibling getters, this goes through createResponsePayload, so result is a JSON
     * string. If acrMicroAppUrl is unset, the key is dropped, giving
     * {"isSuccess":true,"result":"{}"}.
     */
    fun getAddCashURL(pgEvent: PGEvent): PGEvent {
        val addCashURL = JSONObject()

        with(addCashURL) {
            put("addCashNewUrl", KrakenApplication.getRuntimeVars().get(
                "acrMicroAppUrl"
            )?.toString())
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            createResponsePayload(true, addCashURL.toString()),
            pgEvent.eventData
        )
    }

    fun getGameIdentifier(pgEvent: PGEvent): PGEvent {
        val gameIdentifierJSON = JSONObject()

        with(gameIdentifierJSON) {
            put("gameIdentifier", GameIdentifierBridge.getGameIdentifier())
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", gameIdentifierJSON).toString()
            }.toString(),
            pgEvent.eventData
        )
    }

    /**
     * The payload is parsed into RuntimeDataPayload, whose requests are handled in order. A get
     * returns the stored value or the request's value as a default; a set stores the value and
     * reports true or false. Results are keyed by request key, so [{set,a,5},{get,b,7}] with b
     * unset gives {"a":true,"b":7}.
     */
    fun getRunTimeData(pgEvent: PGEvent): PGEvent {
        try {
            val runtimeDataPayload = Gson().fromJson<RuntimeDataPayload>(
                pgEvent.getPayloadInfo(),
                object : TypeToken<RuntimeDataPayload>() {}.type
            )
            val resultPayload = JSONObject()
            runtimeDataPayload.requestArray.forEach { request ->
                when (request.action) {
                    "get" -> resultPayload.put(
                        request.key,
                        getRuntimeData(request.key,request.value)
                    )

                    "set" -> resultPayload.put(
                        request.key,
                        setRuntimeData(request.key,request.value)
                    )

                    else -> {
                        // The first unknown action stops processing and returns isSuccess false,
                        // with results so far plus action mapped to "Invalid". Sets already
                        // applied stay applied. This reply and the exception reply use a bare
                        // EventInfo() fallback and carry no eventData.
                        resultPayload.put(request.action, "Invalid")
                        return PGEvent(
                            pgEvent.callbackData ?: EventInfo(),
                            createResponsePayload(false, resultPayload.toString())
                        )
                    }
                }
            }

            return PGEvent(
                pgEvent.callbackData ?: EventInfo("na", "na"),
                createResponsePayload(true, resultPayload.toString())
            )
        } catch (e : Exception) {
            e.printStackTrace()
            // Parse or runtime failures come back as errorCode EXCEPTION with the exception
            // message, and with no result key.
            return PGEvent(
                pgEvent.callbackData ?: EventInfo(),
                createResponsePayload(
                    false,
                    null,
                    "EXCEPTION",
                    e.message.toString()
                )
            )
        }
    }

    /**
     * The supplied value serves only as a fallback for a missing key; it is never stored.
     */
    private fun getRuntimeData(key : String, value: Any? = null) : Any? {
        return KrakenApplication.getRuntimeVars().get(key) ?: value
    }

    /**
     * A null value leaves the runtime vars untouched and reports false, so a set can never clear a
     * key.
     */
    private fun setRuntimeData(key : String, value: Any?) : Boolean {
        return if(value != null) {
            KrakenApplication.getRuntimeVars()[key] = value
            true
        } else {
            false
        }
    }

    /**
     * The reply carries only callback data and the payload; this is the reply route sends back
     * through onRouterResponse.
     */
    private fun isWhatsappInstalled(pgEvent: PGEvent): PGEvent {
        val responseData = JSONObject()

        with(responseData) {
            put(
                "isWhatsappInstalled",
                NativeUtil.checkWhatsAppInstalledStatus()
            )
        }

        return PGEvent(
            pgEvent.callbackData ?: EventInfo("na", "na"),
            JSONObject().apply {
                put("isSuccess", true)
                put("result", responseData)
            }.toString()
        )
    }

    /**
     * After the chat bot is launched, kycInitiationPoint is reset to "". Only JSONException is
     * caught here, so other failures propagate to route's caller.
     */
    private fun launchChatBotWebview(payloadInfo: String) {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(payloadInfo)
            val message = jsonObject.optString("message")
            val extraArguments = jsonObject.optString("extraArguments")

            NativeUtil.launchHaptikChatBot(message, extraArguments)
            KrakenApplication.updateRuntimeVar(
                "kycInitiationPoint",
                ""
            )

        } catch (e: JSONException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Missing text becomes "" through optString. Any exception, not just JSON errors, is recorded
     * to Crashlytics.
     */
    private fun launchWhatsappChatBot(payloadInfo: String) {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(payloadInfo)
            val messageText = jsonObject.optString("text")

            NativeUtil.launchWatsAppChatBot(messageText)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    companion object {

        private val TAG: String = "GetNativeConfig"

        /**
         * A single controller is created with the nae provider key and shared by every router
         * instance; the app-switch handler uses it.
         */
        private val naeController: AttributionController = AttributionProviderFactory.createInstance(
            KrakenApplication.getApplicationContext(), "nae"
        )

        /**
         * Lists exactly the names route dispatches on.
         */
        val supportedEvents: List<String> = listOf(
            "sendNAEEventForAppSwitch",
            "showDisconMessage",
            "isWhatsappInstalled",
            "launchChatbotWebview",
            "launchWhatsappChatBot",
            "FIRE_FIREBASE_EVENTS",
            "FIRE_APPSFLYER_EVENTS")
    }
}
