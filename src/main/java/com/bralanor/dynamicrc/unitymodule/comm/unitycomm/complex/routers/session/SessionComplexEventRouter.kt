/*
 * Answers session queries from the complex layer and stores session variables. route matches the
 * event name. The three getters build a small JSON result and pass it to
 * sendSessionSuccessResponse, which wraps it in an isSuccess envelope and sends it through
 * commInterface.onRouterResponse with the caller's callback info. setUserSessionVar writes through
 * NativeUtil and sends nothing back.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.session

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

import com.google.gson.Gson

class SessionComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "NavigationLogoutRouter"
        val supportedEvents = listOf("getMinWithdrawalAmount", "getUserSessionVarsJson",
                "isProfileGreenDotEnabled", "setUserSessionVar")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: "+ Gson().toJson(pgEvent))
        when(pgEvent.eventData.name){
            "getMinWithdrawalAmount"-> sendMinWithdrawAmtResponse(pgEvent, commInterface)
            "getUserSessionVarsJson"->{
                // The stored runtime value must be a HashMap, or the cast throws. When nothing is
                // stored, an empty map is used, so data becomes "{}".
                var res: HashMap<String, Any?>? = if (KrakenApplication.getRuntimeVars().get("userSessionVars") == null)HashMap<String, Any?>()
                else KrakenApplication.getRuntimeVars().get("userSessionVars") as HashMap<String, Any?>
                var json = JSONObject()
                // data is the map serialised as a JSON string, e.g. "{"a":1,"b":"x"}".
                json.put("data", Gson().toJson(res))
                // Without callback data, the reply falls back to an EventInfo named after the
                // event with "na", the same pattern the other getters use.
                sendSessionSuccessResponse(commInterface, "getUserSessionVarsJson", json.toString(), pgEvent.callbackData?: EventInfo("getUserSessionVarsJson", "na"))
            }
            "isProfileGreenDotEnabled"->{
                var json = JSONObject()
                // The reply key is isGreenProfileDotEnabled, which differs from the event name, so
                // callers must read that key.
                json.put("isGreenProfileDotEnabled", NativeUtil.isProfileGreenDotEnabled())
                sendSessionSuccessResponse(commInterface, "isProfileGreenDotEnabled", json.toString(), pgEvent.callbackData?: EventInfo("isProfileGreenDotEnabled", "na"))
            }
            "setUserSessionVar"->{
                // A missing key or value becomes an empty string and is still written.
                var key = JSONObject(pgEvent.payloadInfo).optString("key")
                var value = JSONObject(pgEvent.payloadInfo).optString("value")
                NativeUtil.setUserSessionVar(key, value)
            }
        }
    }


    private fun sendMinWithdrawAmtResponse(event: PGEvent, commInterface: ComplexLayerCommInterface){
        // Session data is read from the sprefUserSessionData preferences under the current user
        // id. A missing entry and a null return both become an empty string before NativeUtil
        // derives the minimum amount from it.
        var  userSessionData = PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(), "sprefUserSessionData", PreferenceManager.getInstance().getUserId().toString(), "")?:""
        var minAmount = NativeUtil.getMinWithdrawalAmount(userSessionData)
        Logger.d(TAG, "minAmount:; $minAmount")
        var sessionPayload = JSONObject()
        // The amount is sent through toString, so a numeric result reaches the caller as text.
        sessionPayload.put("minWithdrawAmt", minAmount.toString())
        sendSessionSuccessResponse(commInterface, "getMinWithdrawalAmount", sessionPayload.toString(), event.callbackData?: EventInfo("getMinWithdrawalAmount", "na"))
    }

    /**
     * Every reply from this router goes out here with isSuccess true. result is embedded as a
     * string, so the caller sees, for example,
     * {"isSuccess":true,"result":"{\"isGreenProfileDotEnabled\":true}"}. The outgoing event info
     * is fixed to unity_native_callback.
     */
    private fun sendSessionSuccessResponse(commInterface: ComplexLayerCommInterface, eventName: String, result: String, callbackData: EventInfo) {
        var jsonObject = JSONObject()
        jsonObject.put("isSuccess", true)
        jsonObject.put("result", result)
        var info = EventInfo("", "unity_native_callback")
        commInterface.onRouterResponse(PGEvent(callbackData, jsonObject.toString(), info),  true, true )
    }
}
