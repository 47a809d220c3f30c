/*
 * Carries out a two-step switch from the Unity activity to the React Native screen, driven by two
 * event names. On "switchToReverieApp", it runs only while the current activity is Unity. It asks
 * the Unity game controller to switch, and when the controller calls back it posts
 * "SWITCH_TO_REVERIE_UNITY_UNLOADED" through the comm interface, carrying the initiation point and
 * the toggle count. That second event shuts down the lobby connections and sends analytics. It
 * then builds the RN intent extras, launches RN, and finally resets the network config and the
 * lobby timing runtime vars.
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
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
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

class SwitchToReverieComplexRouter : ComplexEventRouter {
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route: " + pgEvent.eventData)
        // Any other event name falls through with no action.
        when (pgEvent.eventData.name) {
            "switchToReverieApp" -> switchToReverieApp(
                pgEvent,
                commInterface,
                "GAME_TYPE_REVERIE"
            )
            "SWITCH_TO_REVERIE_UNITY_UNLOADED" -> onUnityUnloaded(
                pgEvent,
                commInterface
            )

        }
    }

    private fun switchToReverieApp(pgEvent: PGEvent, clci: ComplexLayerCommInterface, to: String) {
        Logger.e(TAG, "switchToReverieApp :: Method called")
        try {
            val jsonStr = "data"
            // The payload must be JSON whose "data" field is itself a JSON string, parsed below;
            // any parse failure lands in the catch block.
            val data = JSONObject(pgEvent.payloadInfo).optString(jsonStr)
            var checkOnBackEventData = data ?: "{}"
            val jsonObject = JSONObject(checkOnBackEventData)
            val callbackKey = jsonObject.optString("initiation_point")
            // -1 marks a missing toggle count, which getSwitchContextBundle treats as not a
            // first-time switch.
            val toggleCount = jsonObject.optInt("toggleCount", -1)

            if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
                // The lambda runs only when the controller calls back, and it forwards the values
                // read here into the follow-up event.
                KrakenUnityBridge.getUnityGameController().switchToReverie(to) {
                    executeRunnableAction(
                        clci,
                        callbackKey,
                        toggleCount
                    )
                }
            } else {
                Logger.e(
                    TAG,
                    "switchToReverieApp:: Error :: Current activity is not Unity Activity"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "switchToReverieApp:: Exception:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    private fun onUnityUnloaded(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "onUnityUnloaded")
        // EDS handlers and the lobby socket are closed before leaving, ahead of any intent
        // building.
        cleanUpThingsBeforeRcLobbyClosure()
        val eventProperties = NativeUtil.getStringifyJson(
            "switchfromrctoft", null, null, null,
            null, "/reactLobby/switchFromRCToFT.html", null, null,
            null, "/player/nativeCocosLobby.html"
        )
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(eventProperties)
        )

        Logger.d(TAG, "currentActivity:: ${KrakenApplication.getCurrentActivity()}")
        val rnIntent = DynamicFeatureCommunicator.getRNIntent()
        var toggleCount: Int = -1

        // A blank payload adds no extras and leaves toggleCount at -1.
        if (!pgEvent.payloadInfo.isBlank()) {
            val payload = JSONObject(pgEvent.payloadInfo)

            // Provide the screen from where it entered into the game screen
            val initiationKey = "initiationPoint"
            // optString yields an empty string for a missing key, so this check keeps the
            // getString call below from throwing.
            if (!payload.optString(initiationKey).isBlank()) {
                rnIntent.putExtra(
                    "initiation", payload.getString(
                        initiationKey
                    )
                )
            }
            val dataFromPcKey = "DATA_FROM_PC"
            if (!payload.optString(dataFromPcKey).isBlank()) {
                rnIntent.putExtra(
                    dataFromPcKey,
                    payload.getString(dataFromPcKey)
                )
            }
            toggleCount = payload.optInt("toggleCount", -1)

        }
        // The switch bundle's keys differ from "initiation" and "DATA_FROM_PC", so it adds to
        // those extras rather than replacing them.
        rnIntent.putExtras(getSwitchContextBundle(toggleCount))

        val deepLinkRepo = DeepLinkRepository
        if (deepLinkRepo.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL available")
            val deeplinkPayload = DeeplinkPayload()
            // The inferred URI becomes the landing page, which is wrapped with source "DL" and
            // serialized to JSON by Gson.
            deeplinkPayload.landingPageURL = deepLinkRepo.inferredUri.toString()

            val dlData = AppLaunchDeepLinkData()
            dlData.source = "DL"
            dlData.payload = deeplinkPayload

            rnIntent.putExtra(
                "deepLinkData",
                Gson().toJson(dlData)
            )
        }

        val isFirstLaunch =
            RunTimeVarsUtility.getBooleanRunTimeVar("isMECFirstLaunch", true)
        // The runtime var defaults to true when unset, so a new task is used unless it was
        // explicitly set false; otherwise an existing activity is reordered to the front.
        if (isFirstLaunch) {
            rnIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            rnIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        KrakenApplication.updateRuntimeVar("isRCToMECSwitch", true)
        KrakenUnityBridge.getUnityGameController().isLobbyLoadedByUnity = false
        // Only the extras and the flags are passed on, not the intent object itself.
        NativeUtil.launchRN(KrakenApplication.getCurrentActivity(), rnIntent.extras, rnIntent.flags)
        // This runs after the launch. It switches the active flavor and pushes fresh common
        // headers.
        setNetworkConfig(clci)

        // -1 resets the lobby start time, and the metadata records "mec" as the initiation point.
        KrakenApplication.updateRuntimeVar("lobbyStartTime", -1L)
        val lobbyTimeMeta = JSONObject()
        lobbyTimeMeta.put("lobbyStartTime", -1)
        lobbyTimeMeta.put("initiationPoint", "mec")
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", lobbyTimeMeta)
    }

    private fun cleanUpThingsBeforeRcLobbyClosure() {
        EDSUtility.clearEDSBeforeLobbyClosure()
        EDSUtility.closeNotifierRequestHandler()
        LobbySocketUtility.disconnectSocket()
    }

    private fun setNetworkConfig(clci: ComplexLayerCommInterface) {
        NativeUtil.setActiveFlavorToMEC()

        NetworkComplexEventRouter.isNetworkHeaderUpdated = false
        clci.setConfig(
            "network",
            "setcommonheader", RouterUtility.getCommonHeaderHashMap()
        )
    }

    private fun executeRunnableAction(
        clci: ComplexLayerCommInterface,
        callbackKey: String,
        toggleCount: Int
    ) {
        // The name matches the second branch handled in route; the response info is a placeholder
        // "na" pair.
        val eventInfo = EventInfo("SWITCH_TO_REVERIE_UNITY_UNLOADED", "unity_native_callback")
        val responseInfo = EventInfo("na", "na")

        val eventPayload = JSONObject()
        eventPayload.put("initiationPoint", callbackKey)
        // callbackKey is stored under both keys, so onUnityUnloaded copies the same value into
        // both the "initiation" and "DATA_FROM_PC" extras when it is non-blank.
        eventPayload.put("DATA_FROM_PC", callbackKey)
        eventPayload.put("toggleCount", toggleCount)
        val data = eventPayload.toString()

        clci.onRouterResponse(PGEvent(eventInfo, data, responseInfo))
    }

    companion object {
        private val TAG = "SwitchToMecRouter"
        /**
         * These ints are written into the switch bundle as "from", "to" and "channelId".
         */
        private val RC = 1
        private val REVERIE = 2
        private val RC_CHANNEL_ID = 3

        /**
         * Lists the same two names that route dispatches on.
         */
        val supportedEvents: List<String> = listOf(
            "switchToReverieApp",
            "SWITCH_TO_REVERIE_UNITY_UNLOADED"
        )

        private fun getSwitchContextBundle(toggleCount: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt("from", RC)
            bundle.putInt("to", REVERIE)
            bundle.putInt("channelId", RC_CHANNEL_ID)
            // startTime is the wall-clock millisecond at the moment the bundle is built.
            bundle.putLong("startTime", System.currentTimeMillis())
            bundle.putBoolean("isRCToMECSwitch", true)
            bundle.putBoolean("isMECtoRCSwitch", false)

            // For example, toggleCount 0 under an RC flavor sets both first-time flags true.
            // toggleCount 3, or any non-RC flavor, sets them false, and -1 also gives false.
            if (toggleCount != -1) {
                if (FlavorManager.isAnyRCFlavor() && toggleCount == 0) {
                    Logger.i("FirstTimeSwitchCount", "firstTimeSwitchtrue")
                    bundle.putBoolean("firstTimeSwitch", true)
                    bundle.putBoolean("firstTimeSwitchToFT", true)
                } else {
                    Logger.i("FirstTimeSwitchCount", "firstTimeSwitchfalse")
                    bundle.putBoolean("firstTimeSwitch", false)
                    bundle.putBoolean("firstTimeSwitchToFT", false)
                }
            } else {
                bundle.putBoolean("firstTimeSwitch", false)
                bundle.putBoolean("firstTimeSwitchToFT", false)
            }

            return bundle
        }
    }
}
