/*
 * Routes a stored deep link for one app host. When no activity is alive and no rummy game is
 * running, it cold-starts through launchAppFromSplash(). Otherwise, if DeepLinkRepository has
 * data, it either discards the link or, for a logged-in user, acts on the top of
 * KrakenApplication.activityStack. On the RC splash it closes a normal upgrade dialog, on the RN
 * screen it reorders the RN lobby to the front, and on any other screen it posts a MEC switch
 * event toward Unity. matches() selects this processor by URI host.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

internal class My11CircleDeepLinkProcessor : DeepLinkProcessor() {
    companion object {
        const val TAG = "My11DLProcessor"
    }

    /**
     * Relaunches the lobby from KrakenApplication.deepLinkActivity with REORDER_TO_FRONT, so a
     * running instance is reused instead of stacked. className picks Unity, RN or a plain
     * startActivity. Afterwards deepLinkActivity is finished, leaving the lobby on top. It does
     * nothing when deepLinkActivity is null or finishing, and any exception is printed and
     * swallowed.
     */
    private fun bringLobbyActivityToFront(className: String, intent: Intent) {
        Logger.d(TAG, "bringLobbyActivityToFront")
        try {
            if (KrakenApplication.deepLinkActivity != null &&
                KrakenApplication.deepLinkActivity?.isFinishing == false
            ) {
                val DLActivity = KrakenApplication.deepLinkActivity

                val unityBundle = Bundle()
                intent.putExtra("KEY_UNITY_BUNDLE", unityBundle)
                // Assigning flags replaces whatever flags the intent already carried.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

                when (className) {
                    DynamicFeatureCommunicator.getUnityClassName() -> {
                        // Unity gets the empty bundle nested under KEY_UNITY_BUNDLE inside an
                        // outer bundle, while RN below receives the empty bundle itself.
                        val bundle = Bundle()
                        bundle.putBundle("KEY_UNITY_BUNDLE", unityBundle)
                        NativeUtil.launchUnity(
                            DLActivity,
                            bundle,
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        )
                    }
                    DynamicFeatureCommunicator.getRNClassName() -> {
                        Logger.d(
                            TAG,
                            "bringLobbyActivityToFront:: RN Activity intent received M11DP"
                        )
                        NativeUtil.launchRN(
                            DLActivity,
                            unityBundle,
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        )
                    }
                    else -> {
                        DLActivity?.startActivity(intent)
                    }
                }
                Logger.d(TAG, "UnityActivity started, M11DLP")
                KrakenApplication.deepLinkActivity?.finish()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Posts a splash / DYNAMIC_ON_BOARDING / CLOSE_UPGRADE_DIALOG event with an empty JSON object,
     * paired with removeUpgradeDialog() in initiateFlow().
     */
    private fun sendCloseUpgradeDialogEvent() {
        val uiData = PGEvent(
            EventInfo(
                "splash",
                "DYNAMIC_ON_BOARDING",
                "CLOSE_UPGRADE_DIALOG"
            ),
            "{}",
            EventInfo("na", "na")
        )

        KrakenApplication.eventBus.postEvent(uiData)
    }

    /**
     * Posts a switchToRN event from the unity_native_callback source. The payload is
     * {"isSuccess":true,"result":"{\"data\":\"MEC\"}"}, where result is a JSON string rather than
     * a nested object.
     */
    private fun sendMecSwitchEventToUnity() {
        Log.e(TAG, "sendMecSwitchEventToUnity :: Sending Switch Event to Unity to handle...")

        val eventInfo = EventInfo("switchToRN", "unity_native_callback")
        val eventData = JSONObject()
        eventData.put("isSuccess", true)
        val result = JSONObject().apply { put("data", "MEC") }.toString()
        eventData.put("result", result)
        val eventJsonString = eventData.toString()

        val eventSource = EventInfo("unity_native_callback", "unity_native_callback")
        val event = PGEvent(eventInfo, eventJsonString, eventSource)

        KrakenApplication.eventBus.postEvent(event)
    }

    /**
     * Chooses between cold start, discard and in-app routing. Cold start applies when the stack is
     * empty and no rummy game runs. Discard or routing applies only when DeepLinkRepository
     * reports link data. With no data and a live stack, nothing happens.
     */
    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")
        val activityStack = KrakenApplication.activityStack
        val stackSize = activityStack.size
        val isRummyRunning = NativeUtil.isRummyGameRunning()

        // For example, with 0 activities and no rummy game the app is launched; the link stays in
        // the repository for later handling.
        if (stackSize < 1 && !isRummyRunning) {
            Logger.d(TAG, "launchAppFromSplash")
            launchAppFromSplash()
        } else if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL data available")
            // A discarded link sends a failure event and clears the stored data so it is not
            // handled again.
            if (NativeUtil.isDeepLinkToBeDiscarded()) {
                Logger.d(TAG, "discard DL")
                NativeUtil.checkAndSendDLFailureEvent()
                DeepLinkRepository.clearDeepLinkData()
            } else {
                Logger.d(TAG, "honor DL")
                // The top activity is the last element of the stack, for example index 2 when 3
                // activities exist.
                val topActivity = activityStack[stackSize - 1] as Activity

                // When the user is not logged in, nothing happens, and the link data is not
                // cleared here.
                if (PreferenceManager.getInstance(topActivity.applicationContext).isLoggedInStatus) {
                    Logger.d(TAG, "loggendIn")
                    if (stackSize > 0) {
                        Logger.d(TAG, "stackSize:: $stackSize")
                        val topActivity = activityStack[stackSize - 1] as Activity

                        if (DynamicFeatureCommunicator.checkIfRCSplashActivity(topActivity)) {
                            // The runtime var is compared with the NORMAL_UPGRADE ordinal; any
                            // other dialog state leaves the splash untouched.
                            if (KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal) {
                                NativeUtil.removeUpgradeDialog(topActivity)
                                sendCloseUpgradeDialogEvent()
                            }
                        } else if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity)) {
                            Logger.d(TAG, "topActivity is:: RNActivity")
                            // The RN lobby is reordered to the front via deepLinkActivity, which
                            // is then finished.
                            bringLobbyActivityToFront(
                                DynamicFeatureCommunicator.getRNClassName(),
                                DynamicFeatureCommunicator.getRNIntent()
                            )
                        } else {
                            Logger.d(TAG, "topActivity is:: $topActivity")
                            // Any top activity other than the RC splash or RN gets the MEC switch
                            // event.
                            sendMecSwitchEventToUnity()
                        }
                    } else {
                        Logger.d(TAG, "stackSize is:: $stackSize < 0")
                        sendMecSwitchEventToUnity()
                    }
                }
            }
        }
    }

    /**
     * True when the host contains the fixed substring, case-sensitively, so any host containing it
     * matches; a null host gives false.
     */
    override fun matches(uri: Uri): Boolean {
        return uri.host != null && uri.host?.contains(
            "fantasysports.example",
            false
        ) == true
    }
}
