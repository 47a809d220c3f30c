/*
 * Logs a user out in two steps with Unity. "doLogout" checks connectivity and clears local login
 * state on an IO coroutine. It then queues a storage write and a POST network event whose callback
 * names "doLogout_network". That callback checks the server response, then clears cookies, deep
 * links and session data, resets the flavor, closes the lobby socket and unloads Unity. Each path
 * that finishes sends Unity a "doLogout" callback with logoutStatus "true" or "false".
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation

import android.util.Log
import android.widget.Toast

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class NavigationLogoutComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG,"route:: ${pgEvent.eventData.name}")
        Log.d(TAG,"route::payload:: ${pgEvent.payloadInfo}")
        when(pgEvent.eventData.name){
            "doLogout" -> {
                // The loader is shown before the connectivity check, so the offline path must stop
                // it through `handleNetworkDisconnected`.
                KrakenUnityBridge.unityGameController.startLoading()

                if (!ConnectionStatusReceiver.isNetworkConnected){
                    sendResponseToUnity(commInterface, "false")
                    handleNetworkDisconnected()
                    return
                }

                // The coroutine is not awaited, so the prefs and session clearing can still be
                // running when the events below are sent.
                CoroutineScope(Dispatchers.IO).launch {
                    logOutInBackgroundState() // Clear login shared prefs and session vars.
                }
                KrakenApplication.runtimeVars["isPostLoginRegister"] = true
                commInterface.onRouterResponse(generateStoragePgEvent(), true)
                // The incoming payload must be JSON carrying the relative logout "url". The
                // response comes back through the "doLogout_network" case below.
                commInterface.onRouterResponse(generateDoLogOutNetworkEvent(pgEvent.payloadInfo), true)
            }

            "doLogout_network" ->{
                // When the network response fails the check, the loader is stopped and Unity gets
                // logoutStatus "false". No local cleanup runs.
                if (!RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    KrakenUnityBridge.unityGameController.stopLoading()
                    sendResponseToUnity(commInterface, "false")
                    return
                }

                KrakenApplication.updateRuntimeVar("isUnityOnTop", false)
                commInterface.onRouterResponse(generateClearNetworkSPEvent())
                DeepLinkRepository.clearDeepLinkData()
                EDSUtility.setProcessMessageFlag(false)

                // The remove-cookie and clear-network-prefs events are sent again inside
                // `navigationBtwRegAndLogin`, so on success each goes out twice.
                commInterface.onRouterResponse(generateDoLogOutRemoveCookiesEvent(), true)
                val response = RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo)

                // The active flavor is reset to the build flavor only when the response body is
                // non-blank.
                if (response.isNotBlank()) {
                    Log.d(TAG,"setActiveProductFlavor:: ${FlavorManager.getBuildFlavor()}")
                    FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
                }


                navigationBtwRegAndLogin(commInterface)
                // "true" is sent only after teardown has started Unity unloading.
                sendResponseToUnity(commInterface, "true")
            }

        }
    }

    private fun handleNetworkDisconnected(){
        KrakenUnityBridge.unityGameController.stopLoading()
        Toast.makeText(KrakenApplication.currentActivity, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show()


    }
    /**
     * "isSuccess" is always true, even for a "false" status. The status travels as a stringified
     * JSON object inside "result", for example
     * {"isSuccess":true,"result":"{\"logoutStatus\":\"false\"}"}.
     */
    private fun sendResponseToUnity(commInterface:ComplexLayerCommInterface,logoutStatus:String?){
        Log.d(TAG,"sendResponseToUnity:: $logoutStatus")
        commInterface.onRouterResponse(
            PGEvent(
                EventInfo("doLogout"),
                JSONObject().apply {
                    put("isSuccess",true)
                    put("result",JSONObject().apply { put("logoutStatus",logoutStatus) }.toString())
                }.toString(),
                EventInfo("na", "unity_native_callback")
            ),
            true, true
        )
    }


    /**
     * The full local teardown runs in this order: cookies, login prefs and session vars,
     * network-cookie prefs, deep links, the firstLogin flag, the EDS notifier and the lobby
     * socket. Unity is unloaded last.
     */
    private fun navigationBtwRegAndLogin(commInterface:ComplexLayerCommInterface){
        // remove cookies.
        commInterface.onRouterResponse(generateDoLogOutRemoveCookiesEvent(), true)

        // clear login shared prefs and session vars
        PreferenceManager.getInstance().clearLoginSharedPrefs()
        KrakenApplication.clearSessionVars()

        // clear networkCookie SP
        commInterface.onRouterResponse(generateClearNetworkSPEvent())

        DeepLinkRepository.clearDeepLinkData()
        KrakenApplication.updateRuntimeVar("firstLogin",false)
        EDSUtility.closeNotifierRequestHandler()
        disconnectLobbySocket()

        // Unload unity for logout
        KrakenUnityBridge.unityGameController.startUnloadingUnityForLogout()

    }


    private fun disconnectLobbySocket() {
        LobbySocketUtility.disconnectSocket()
    }
    private fun generateDoLogOutRemoveCookiesEvent(): PGEvent {
        return PGEvent(
            EventInfo("removecookie", "network"),
            "", EventInfo("na", "na")
        )
    }

    /**
     * The URL is `getMrcUrl()` plus the payload's "url". If "url" is missing, `optString` yields
     * "", and the POST goes to the base URL with an empty body.
     */
    private fun generateDoLogOutNetworkEvent(payload: String): PGEvent {
        val response = JSONObject(payload)
        val url = response.optString("url")

        val networkPayload = RouterUtility.createNetworkPayload(
            "POST",
            "application/x-www-form-urlencoded",
            UrlUtility.getMrcUrl() + url,
            ""
        )
        return PGEvent(
            EventInfo("api", "network"),
            networkPayload,
            EventInfo(
                "doLogout_network",
                "unity_native_callback"
            )
        )
    }


    /**
     * Builds one storage request that sets key "user_id_for_otp" in the "sprefLoggedInOnce" prefs
     * to the long value "0".
     */
    private fun generateStoragePgEvent(): PGEvent {
        return PGEvent(
            EventInfo("spevent","storage"),
            JSONObject().apply {
                val pgArray = JSONArray()
                pgArray.put(RouterUtility.createSingleSPRequest(
                    "sprefLoggedInOnce",
                    "long",
                    "set",
                    "user_id_for_otp",
                    "0"))
                put("requestArray", pgArray)
            }.toString(),
            EventInfo("na","na")
        )
    }
    /**
     * Asks the storage layer to clear the whole "NetworkCookies" prefs file, with an empty key.
     */
    private fun generateClearNetworkSPEvent(): PGEvent {
        Log.d(TAG,"generateClearNetworkSPEvent")
        return PGEvent(
            EventInfo(
                "spevent",
                "storage"
            ),
            "{\"requestArray\":[{\"spName\" : \"NetworkCookies\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}",
            EventInfo("na", "na")
        )
    }


    /**
     * Runs on `Dispatchers.IO`. It marks the next login as post-login-register and sets the
     * tutorial path to "IGD" before clearing login prefs and session vars.
     */
    private fun logOutInBackgroundState() {
        EdsMessageHandler.setPostLoginRegister(true)
        KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = "IGD"
        PreferenceManager.getInstance().clearLoginSharedPrefs()
        KrakenApplication.clearSessionVars()
    }


    companion object{

        /**
         * Only these two names are handled by `route`. "doLogout_network" arrives as the callback
         * of the network event built in `generateDoLogOutNetworkEvent`.
         */
        val supportedEvents = listOf(
            "doLogout",
            "doLogout_network"
        )


        const val TAG = "NavigationLogoutRouter"

    }
}
