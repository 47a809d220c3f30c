/*
 * Handles three steps of the move from this Unity screen to the poker experience.
 * "downloadPokerAssets" hands the download, together with the comm interface and event, to
 * AssetDownloadManager. "switchToPoker" asks the Unity controller to switch, passing a Runnable.
 * That Runnable posts an event named SWITCH_TO_POKER_UNITY_UNLOADED, which is also one of the
 * names route handles. That third case does the teardown in order: it clears EDS and the lobby
 * socket, builds intent extras, launches RN, and then resets the network headers and runtime vars.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp

import android.content.Intent
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import com.google.gson.Gson

class SwitchToPokerComplexRouter : ComplexEventRouter {
    companion object {
        private const val TAG = "SwitchToPokerRouter"
        val supportedEvents: List<String> = listOf(
            "downloadPokerAssets",
            "switchToPoker",
            "SWITCH_TO_POKER_UNITY_UNLOADED"
        )
        /**
         * These ints are written as the "from", "to" and "channelId" values of the switch bundle.
         */
        private const val RC = 1
        private const val REVERIE = 2
        private const val POKER = 6
        private const val RC_CHANNEL_ID = 3
    }

    // Reports back to the caller once Unity has been unloaded for the switch
    private fun executeRunnableAction(clci: ComplexLayerCommInterface, initiationPoint: String) {
        val eventInfo = EventInfo(
            "SWITCH_TO_POKER_UNITY_UNLOADED",
            "unity_native_callback"
        )
        // The payload carries the data, and both EventInfo fields here are fixed strings.
        val eventData =
            EventInfo("na", "na")
        val returnJsonObject = JSONObject()
        returnJsonObject.put("initiationPoint", initiationPoint)
        // Both keys get the same value. onUnityUnloaded copies each non-blank key into the intent,
        // so the initiationPoint "lobby" ends up as extras initiation=lobby and
        // DATA_FROM_PC=lobby.
        returnJsonObject.put("DATA_FROM_PC", initiationPoint)
        clci.onRouterResponse(PGEvent(eventInfo, returnJsonObject.toString(), eventData))
    }

    private fun switchToPokerApp(
        pgEvent: PGEvent,
        clci: ComplexLayerCommInterface,
        gameType: String
    ) {
        Logger.e("SwitchToPokerRouter", "switchToReverieApp :: Method called")
        try {
            // When the key is missing, this gives an empty string, and onUnityUnloaded then adds
            // neither extra.
            val initiationPoint = JSONObject(pgEvent.getPayloadInfo()).optString("initiationPoint")
            // The switch is requested only when the current activity is the Unity one. Otherwise
            // the method only logs, no unloaded event is posted, and the teardown never runs for
            // this request.
            if (

                DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())
            ) {
                KrakenUnityBridge.getUnityGameController()
                    .switchToReverie(gameType, Runnable {
                        executeRunnableAction(
                            clci,
                            initiationPoint
                        )
                    })
            } else {
                Logger.e(
                    "SwitchToPokerRouter",
                    "switchToReverieApp:: Error :: Current activity is not Unity Activity"
                )
            }
        } catch (e: Exception) {
            // A parse error or a controller failure is caught here, logged and sent to
            // Crashlytics, and no response goes back to the caller.
            e.printStackTrace()
            Logger.e("SwitchToPokerRouter", "switchToReverieApp:: Exception:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d("SwitchToPokerRouter", "route: " + pgEvent.getEventData())
        when (pgEvent.getEventData().getName()) {
            "downloadPokerAssets" -> {
                val gameType = GameTypeEnum.POKER
                val assetDownloadManager =
                    AssetDownloadManager.getInstance(gameType)
                // getInstance can return null, and the safe call then skips the download without
                // any reply. The manager receives commInterface and pgEvent so that it can answer
                // the event itself.
                assetDownloadManager?.downloadPCUnityAssets(
                    KrakenApplication.getApplicationContext(),
                    gameType,
                    gameType.gameID,
                    commInterface,
                    pgEvent
                )
            }
            "switchToPoker" -> {
                switchToPokerApp(pgEvent, commInterface, "GAME_TYPE_POKER")
                // This is set right after switchToPokerApp returns, including when that method
                // only logged an error or caught an exception.
                KrakenApplication.updateRuntimeVar(
                    "isPokerMainApplication",
                    true
                )
            }
            "SWITCH_TO_POKER_UNITY_UNLOADED" -> onUnityUnloaded(pgEvent, commInterface)
        }
    }

    /**
     * Clears EDS state, closes the notifier request handler and disconnects the lobby socket
     * before control leaves the Unity lobby.
     */
    private fun cleanUpThingsBeforeRcLobbyClosure() {
        val eds = EDSUtility
        eds.clearEDSBeforeLobbyClosure()
        eds.closeNotifierRequestHandler()
        LobbySocketUtility.disconnectSocket()
    }

    private fun getSwitchContextBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("from", RC)
        bundle.putInt("to", POKER)
        bundle.putInt("channelId", RC_CHANNEL_ID)
        // The start time is taken when the bundle is built, in epoch milliseconds.
        bundle.putLong("startTime", System.currentTimeMillis())
        bundle.putBoolean("isRCToMECSwitch", true)
        return bundle
    }

    private fun onUnityUnloaded(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        Logger.d("SwitchToPokerRouter", "onUnityUnloaded")
        // Cleanup and the SWITCH_GAME message run before the intent is built and RN is launched.
        cleanUpThingsBeforeRcLobbyClosure()
        sendPokerLaunchDatatoRN()
        val switchContextBundle = getSwitchContextBundle()
        Logger.d("SwitchToPokerRouter", "currentActivity:: " + KrakenApplication.getCurrentActivity())
        // The intent serves only to collect extras and flags. launchRN receives its extras and
        // flags, not the intent object.
        val reactIntent = DynamicFeatureCommunicator.getRNIntent()
        reactIntent.putExtras(switchContextBundle)
        // A null or blank payload skips both extras instead of making the JSONObject constructor
        // throw.
        if (!pgEvent.getPayloadInfo().isNullOrBlank()) {
            val resp = JSONObject(pgEvent.getPayloadInfo())
            val initPoint = resp.optString("initiationPoint")
            if (!initPoint.isNullOrBlank()) {
                // getString is reached only after optString has found a non-blank value for the
                // same key.
                reactIntent.putExtra("initiation", resp.getString("initiationPoint"))
            }
            val dataFromPc = resp.optString("DATA_FROM_PC")
            if (!dataFromPc.isNullOrBlank()) {
                reactIntent.putExtra("DATA_FROM_PC", resp.getString("DATA_FROM_PC"))
            }
        }
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d("SwitchToPokerRouter", "DL available")
            val deeplinkPayload = DeeplinkPayload()
            // The inferred deep link URI is wrapped as AppLaunchDeepLinkData with source "DL" and
            // serialized by Gson into the "deepLinkData" extra.
            deeplinkPayload.landingPageURL = DeepLinkRepository.getInferredUri().toString()
            val appLaunchDeepLinkData = AppLaunchDeepLinkData()
            appLaunchDeepLinkData.source = "DL"
            appLaunchDeepLinkData.payload = deeplinkPayload
            reactIntent.putExtra("deepLinkData", Gson().toJson(appLaunchDeepLinkData))
        }
        // When the runtime var is true or unset, the default true applies and the launch uses
        // FLAG_ACTIVITY_NEW_TASK. Otherwise it uses FLAG_ACTIVITY_REORDER_TO_FRONT. setFlags
        // replaces any flags already on the intent.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isMECFirstLaunch", true)) {
            reactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            reactIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        KrakenApplication.updateRuntimeVar(
            "isRCToMECSwitch",
            true
        )
        KrakenUnityBridge.getUnityGameController()
            .isLobbyLoadedByUnity = false

        NativeUtil.launchRN(
            KrakenApplication.getCurrentActivity(),
            reactIntent.getExtras(),
            reactIntent.getFlags()
        )

        // Network config is switched after the launch call, and lobbyStartTime is then reset to
        // -1.
        setNetworkConfig(clci)
        KrakenApplication.updateRuntimeVar(
            "lobbyStartTime",
            -1L
        )
    }

    private fun sendPokerLaunchDatatoRN() {
        // When "isFirstTimeRNLaunch" is true or unset, nothing is sent.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isFirstTimeRNLaunch", true)) return

        try {
            val gameIdJsonObject = JSONObject()
            gameIdJsonObject.put("gameId", GameTypeEnum.POKER.gameID)
            gameIdJsonObject.put("userAgent", NativeUtil.getCustomUserAgent())
            val payloadModel = NativeToJSHandlerModel()
            payloadModel.key = "SWITCH_GAME"
            payloadModel.payload = gameIdJsonObject.toString()
            // The message is nested three levels deep. The outer JSON has methodName and message.
            // The message is the Gson JSON of the model, and the model's payload is in turn a JSON
            // string holding gameId and userAgent.
            DynamicFeatureCommunicator.sendMessageToRN(
                PGEvent(
                    EventInfo("na", "na"),
                    JSONObject().apply {
                        put("methodName", "NativeToJSHandlerKiwi")
                        put("message", Gson().toJson(payloadModel).toString())
                    }.toString(),
                    EventInfo("na", "na")
                )
            )
        } catch (e: Exception) {
            // Any failure while building or sending the message is only printed, and the unload
            // flow continues.
            e.printStackTrace()
        }
    }

    private fun setNetworkConfig(clci: ComplexLayerCommInterface) {
        // Sets the active flavor to MEC first. It then clears isNetworkHeaderUpdated and pushes
        // the common header map through setConfig under "network"/"setcommonheader".
        com.bralanor.coregame.common.deeplink.util.NativeUtil.setActiveFlavorToMEC()
        NetworkComplexEventRouter.isNetworkHeaderUpdated = false
        clci.setConfig(
            "network", "setcommonheader",
            RouterUtility.getCommonHeaderHashMap()
        )
    }
}
