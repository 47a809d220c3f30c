/*
 * Routes a stored deep link for the card-games host; builds flagged MEC-only never match. With no
 * activity alive and no rummy game it cold-starts. Otherwise it either discards the link or, when
 * no game runs and game state is not ignored, switches a logged-in user from RN or poker screens
 * into RC, or closes a normal upgrade dialog on the RC splash. When a game is running or game
 * state is ignored, poker links hand off to RN through Unity, and other links bring Unity back to
 * the front.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

internal class RummyCircleDeepLinkProcessor : DeepLinkProcessor() {
    private val TAG: String = "RCDLProcessor"

    /**
     * Same CLOSE_UPGRADE_DIALOG event as the other processor, posted after the upgrade dialog is
     * removed from the RC splash.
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

    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")
        val activityStack = KrakenApplication.activityStack
        // var because the poker hand-off decrements it to index the top activity.
        var stackSize = activityStack.size

        Logger.d(TAG, "stackSize: $stackSize")

        val isRummyRunning = NativeUtil.isRummyGameRunning()
        // Read once here, so a change during this call does not alter the branch taken.
        val ignoreGameState = DeepLinkRepository.ignoreGameState

        if (stackSize < 1 && !isRummyRunning) {
            launchAppFromSplash()
        } else if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "dl available")
            // A link is discarded when NativeUtil says so. In an MEC flavor it is also discarded
            // when areRCLobbyAssetsApplicableAndNotDownloaded() returns false.
            if (NativeUtil.isDeepLinkToBeDiscarded() || (FlavorManager.isAnyMECFlavor() && !NativeUtil.areRCLobbyAssetsApplicableAndNotDownloaded())) {
                Logger.d(TAG, "DL to be discarded")
                NativeUtil.checkAndSendDLFailureEvent()
                DeepLinkRepository.clearDeepLinkData()
            } else if (!isRummyRunning && !ignoreGameState) {
                Logger.d(TAG, "dl to be honored")
                val topActivity = activityStack[stackSize - 1] as Activity

                if (PreferenceManager.getInstance(topActivity.applicationContext).isLoggedInStatus) {
                    Logger.d(TAG, "logged In")
                    // Leaving RN or poker calls for cleanup first. A poker link then reorders the
                    // RN screen to the front, and any other link starts the RC lifecycle.
                    if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity) ||
                        DynamicFeatureCommunicator.checkIfPokerActivity(topActivity)
                    ) {
                        NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                        // This check reads getURI(), while the hand-off branch below checks
                        // inferredUri.
                        if (DeepLinkRepository.getURI().toString().contains("poker", false)) {
                            val intent = DynamicFeatureCommunicator.getRNIntent()
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            topActivity.startActivity(intent)
                        } else {
                            // Produces {"initiation_point":"DeepLink"} for SwitchToRCUtil.
                            val metaData = JSONObject().apply {
                                put("initiation_point", "DeepLink")
                            }.toString()
                            SwitchToRCUtil.handleRCLifecycle(metaData, false, topActivity)
                        }
                    } else if (DynamicFeatureCommunicator.checkIfRCSplashActivity(topActivity) &&
                        KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal
                    ) {
                        NativeUtil.removeUpgradeDialog(topActivity)
                        sendCloseUpgradeDialogEvent()
                    }
                }
            } else {
                Logger.d(
                    TAG,
                    "isRummyRunning:: $isRummyRunning :: ignoreGameState = $ignoreGameState"
                )
                try {
                    // For a poker link, Unity is sent a NavigationBridge message whose result is a
                    // nested object: {"isSuccess":true,"result":{"switchToRN":"poker"}}.
                    if (DeepLinkRepository.inferredUri.toString().contains("poker", false)) {
                        DynamicFeatureCommunicator.sendMessageToUnity(
                            RouterUtility.getSendMsgToUnityEvent(
                                EventInfo("NavigationBridge"),
                                JSONObject().apply {
                                    put("isSuccess", true)
                                    put("result", JSONObject().apply {
                                        put("switchToRN", "poker")
                                    })
                                }.toString()
                            )
                        )

                        KrakenApplication.updateRuntimeVar(
                            "isPokerMainApplication",
                            true
                        )
                        // After the decrement, stackSize indexes the last element, for example 3
                        // becomes 2.
                        stackSize--
                        val topActivity = activityStack[stackSize] as Activity

                        NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                        val metaData = JSONObject().apply {
                            put("initiation_point", "DeepLink")
                        }.toString()

                        val intent = DynamicFeatureCommunicator.getRNIntent().apply {
                            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            // The RN intent is reordered to the front and carries
                            // isRCtoMECSwitch=true.
                            putExtra("isRCtoMECSwitch", true)
                        }

                        topActivity.startActivity(intent)
                    } else if (KrakenApplication.currentActivity != null &&
                        KrakenApplication.currentActivity?.isFinishing == false
                    ) {
                        Logger.d(TAG, "DLActivity in not null")
                        val unityBundle = Bundle()
                        val bundle = Bundle()
                        bundle.putBundle("KEY_UNITY_BUNDLE", unityBundle)
                        NativeUtil.launchUnity(
                            KrakenApplication.currentActivity,
                            bundle,
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        )

                        KrakenApplication.deepLinkActivity?.finish()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        } else {
            Logger.d(TAG, "no DL data available")
        }
    }

    /**
     * False in MEC-only builds whatever the host; otherwise a case-sensitive substring match on a
     * non-null host.
     */
    override fun matches(uri: Uri): Boolean {
        return (!BuildConfig.IS_MEC_ONLY_APP && (uri.host != null) && uri.host?.contains(
            "cardgames.example",
            false
        ) == true)
    }
}
