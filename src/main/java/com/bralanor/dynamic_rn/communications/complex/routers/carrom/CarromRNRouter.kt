/*
 * Bridges React Native messages about the Carrom game to native launches, with route dispatching
 * on the event name. checkAndLoadSoFile reopens the React Native screen, telling it whether the
 * dynamic assets and native libraries are downloaded. launchCarrom stores the launch data and game
 * identifier, then brings up Unity, while log writes the payload to logcat. Names without a branch
 * are ignored.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.carrom

import android.content.Intent
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class CarromRNRouter : ComplexEventRouter {
    companion object {
        private const val TAG = "CarromRNRouter"
        val supportedEvents =
            listOf("checkAndLoadSoFile", "launchCarrom", "getConfigData", "log")

    }


    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "checkAndLoadSoFile" -> {
                showMainActivity()
            }
            "launchCarrom" -> {
                val payloadInfo: String = pgEvent.payloadInfo
                val payloadObject = JSONObject(payloadInfo)
                // getString throws JSONException if launchData is absent, which happens before any
                // runtime state is changed.
                val launchData: String = payloadObject.getString("launchData")
                KrakenApplication.updateRuntimeVar("CARROM_PAYLOAD_DATA", launchData)
                // The identifier 2 is written both to the bridge field and to the runtime
                // variables before Unity is launched.
                GameIdentifierBridge.GAME_IDENTIFIER = 2
                KrakenApplication.updateRuntimeVar("game_identifier", 2)

                NativeUtil.launchUnity(
                    KrakenApplication.currentActivity,
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                )
            }
            "log" -> {
                Log.d("RN_LOGS_CARROM", pgEvent.payloadInfo)
            }
        }

    }


    private fun showMainActivity() {
        val finalLaunchData = JSONObject()
        // The payload is {"unityLoaded":true} or {"unityLoaded":false}, stored under the extra key
        // unity_so_loaded_launch_carrom.
        finalLaunchData.put("unityLoaded", DynamicAssetUtility.isDynamicAssetAndSODownloaded())

        val rnIntent = DynamicFeatureCommunicator.getRNIntent()
        rnIntent.putExtra(
            "unity_so_loaded_launch_carrom",
            finalLaunchData.toString()
        )
        rnIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // Only the intent's extras and its combined single-top and reorder-to-front flags are
        // handed to NativeUtil.launchRN, not the intent itself.
        NativeUtil.launchRN(KrakenApplication.currentActivity, rnIntent.extras, rnIntent.flags)
    }
}
