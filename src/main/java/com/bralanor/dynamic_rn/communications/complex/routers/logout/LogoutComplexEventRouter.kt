/*
 * Drives logout as a chain of four events, where each step emits a request whose callback names
 * the next step. DO_LOGOUT stores the caller's callback and asks storage to clear the logged-in
 * preference. DO_LOGOUT_STORAGE clears session variables and posts to the logout URL.
 * DO_LOGOUT_NETWORK asks for cookie removal, and DO_LOGOUT_REMOVE_COOKIES resets runtime state,
 * opens the login screen and answers the stored callback. The stored callback lives in the
 * instance, so the steps must reach the same router object in this order.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.logout

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

class LogoutComplexEventRouter : ComplexEventRouter {
    /**
     * Set only by DO_LOGOUT and read only by the final step; reaching DO_LOGOUT_REMOVE_COOKIES
     * first on a fresh instance throws UninitializedPropertyAccessException.
     */
    private lateinit var originalCallbackInfo: EventInfo

    private fun generateDoLogoutEvent(payloadInfo: String): PGEvent { // DO_LOGOUT: Clear SP
        return PGEvent(
            EventInfo("spevent", "storage", payloadInfo),
            "{\"requestArray\":[{\"spName\" : \"sprefLoggedInOnce\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}",
            EventInfo("DO_LOGOUT_STORAGE", NativeRNCommController.TYPE)
        )
    }

    @Throws(JSONException::class)
    private fun generateDoLogOutNetworkEvent(requestObject: String): PGEvent { // DO_LOGOUT_STORAGE: logout API call
        // The metadata must be JSON or this throws JSONException; a missing url field yields an
        // empty string, so the request then goes to UrlUtility.mrcUrl alone.
        val url = JSONObject(requestObject).optString("url").toString()
        val jsonPayload = JSONObject()
        jsonPayload.put("apiType", "POST")
        jsonPayload.put("contentType", "application/x-www-form-urlencoded")
        jsonPayload.put("url", UrlUtility.mrcUrl +url)
        jsonPayload.put("data","")
        val requestPayload = jsonPayload.toString()
        return PGEvent(
            EventInfo("api", "network"),
            requestPayload,
            EventInfo("DO_LOGOUT_NETWORK", NativeRNCommController.TYPE)
        )
    }

    private fun generateDoLogOutRemoveCookiesEvent(): PGEvent { // On DO_LOGOUT_NETWORK response, removes cookies
        return PGEvent(
            EventInfo("removecookie", "network"),
            "",
            EventInfo("DO_LOGOUT_REMOVE_COOKIES", NativeRNCommController.TYPE)
        )
    }

    private fun generateDoLogOutSuccessEvent(): PGEvent { // call current callback
        val resultPayload = JSONObject()
        resultPayload.put("isSuccess", true)
        resultPayload.put("result", "")
        // The reply always reports isSuccess true; if DO_LOGOUT arrived without callback data, the
        // target here is the na/na placeholder.
        return PGEvent(originalCallbackInfo, resultPayload.toString(), EventInfo("na", "na"))
    }

    private fun resetRuntimeVariable() {
        FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
        KrakenApplication.updateRuntimeVar("isUnityOnTop", false)
        KrakenApplication.runtimeVars.put("firstLogin", false)
        KrakenApplication.runtimeVars.put("USER_TUTORIAL_PATH", "IGD")
        NativeUtil.launchLoginActivity()
    }

    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "DO_LOGOUT" -> {
                // Kept for the final step, because the later events arrive carrying this router's
                // own internal callbacks instead of the caller's.
                originalCallbackInfo = pgEvent.callbackData ?: EventInfo("na", "na");
                val spPayload = pgEvent.payloadInfo
                commInterface.onRouterResponse(generateDoLogoutEvent(spPayload),
                    true)
            }

            "DO_LOGOUT_STORAGE" -> {
                // The storage response must carry callback data, or the !! below throws
                // NullPointerException; its metaData supplies the logout URL.
                KrakenApplication.clearSessionVars()
                commInterface.onRouterResponse(generateDoLogOutNetworkEvent(pgEvent.callbackData!!.metaData),true)
            }

            "DO_LOGOUT_NETWORK" ->
                commInterface.onRouterResponse(generateDoLogOutRemoveCookiesEvent(),true)


            "DO_LOGOUT_REMOVE_COOKIES"->{
                resetRuntimeVariable()
                commInterface.onRouterResponse(generateDoLogOutSuccessEvent(),true, true)
            }
        }
    }

    companion object {
        val supportedEvents: List<String> = listOf(
            "DO_LOGOUT",
            "DO_LOGOUT_STORAGE",
            "DO_LOGOUT_NETWORK",
            "DO_LOGOUT_REMOVE_COOKIES"
        )
    }
}
