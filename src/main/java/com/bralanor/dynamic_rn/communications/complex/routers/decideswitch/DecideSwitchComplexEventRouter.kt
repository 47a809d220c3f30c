/*
 * Answers the DECIDE_SWITCH event with a JSON result that reports whether an RC-to-MEC switch or
 * logout is pending, along with user, URL and Sentry settings. route either sends a fixed success
 * reply when the isPokerCall runtime flag is true, or delegates to fetchResponseAndSendToRN. That
 * method reads the shared KrakenApplication.runtimeVars, preferences and string resources to build
 * the reply. The isRCToMECSwitch and isRCtoMECLogout flags in runtimeVars choose the reply's shape
 * and are cleared after each successful build, so each setting applies to one call only.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.decideswitch

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class DecideSwitchComplexEventRouter : ComplexEventRouter {

    /**
     * Only DECIDE_SWITCH is acted on; any other event name gets no response at all.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            DECIDE_SWITCH -> {
                // The check uses == true, so a missing or non-Boolean isPokerCall value takes the
                // else branch.
                if (KrakenApplication.runtimeVars["isPokerCall"] == true) {
                    // In this fixed reply, result is the string "true", not a boolean, and a null
                    // callbackData falls back to an empty EventInfo.
                    commInterface.onRouterResponse(
                        PGEvent(
                            pgEvent.callbackData ?: EventInfo(),
                            "{\"isSuccess\":true, \"result\":\"true\"}",
                            pgEvent.eventData
                        ),
                        true,
                        true
                    )
                } else {
                    commInterface.onRouterResponse(fetchResponseAndSendToRN(pgEvent), true , true)
                }
            }
        }
    }

    /**
     * Any exception inside the try, including one from the activity cast below, is logged and
     * turned into an isSuccess false event with "na" callback info. In that case the runtime flags
     * are not reset.
     */
    private fun fetchResponseAndSendToRN(event: PGEvent): PGEvent {
        val resultJsonString = JSONObject()
        try {
            val userId = PreferenceManager.getInstance().userId
            val callbackData = event.callbackData
            Logger.d(TAG, callbackData.toString())
            val setupString = KrakenApplication.applicationContext.resources?.getString(R.string.server_setup)
            val sentryEnabled = KrakenApplication.applicationContext?.resources?.getString(R.string.sentryEnabled)
            val sentryObj = JSONObject()
            sentryObj.put("sentryEnv", setupString)
            sentryObj.put("sentryEnabled", sentryEnabled)
            // The cast requires the current activity to be an RNActivity whenever this flavor
            // check passes.
            if (FlavorManager.isReveriePlaystoreFlavor()) {
                (KrakenApplication.currentActivity as RNActivity).checkGooglePlayAppUpdate()
            }
            // Either flag set to true selects the full payload with serialized user params.
            if (KrakenApplication.runtimeVars["isRCToMECSwitch"] == true ||
                KrakenApplication.runtimeVars["isRCtoMECLogout"] == true
            ) {
                val mobile = KrakenApplication.runtimeVars["mobile"]
                val ssid = KrakenApplication.runtimeVars["ssid"]
                val isCashPlayer = KrakenApplication.runtimeVars["isCashPlayer"]

                val finalObject = JSONObject()
                finalObject.put("userId", userId.toString())
                finalObject.put("ssid", ssid)
                finalObject.put("isCashPlayer", isCashPlayer)
                finalObject.put("mobile", mobile)
                finalObject.put("edsNotifierUrl", UrlUtility.getEdsNotifierUrl())
                if(FlavorManager.isAnyRCFlavor())
                    finalObject.put("loginId", PreferenceManager.getInstance().getLoginId())
                // Worked case: with isRCtoMECLogout true and isRCToMECSwitch unset, the result
                // carries isRCToMECSwitch true and isRCLogout true.
                resultJsonString.put("isRCToMECSwitch", KrakenApplication.runtimeVars["isRCToMECSwitch"] ?: true)
                resultJsonString.put("isRCLogout", KrakenApplication.runtimeVars["isRCtoMECLogout"] ?: false)
                resultJsonString.put("userAgent", NativeUtil.getReverieUserAgent())
                // userParams is embedded as a JSON string rather than a nested object, so the
                // receiver has to parse it a second time.
                resultJsonString.put("userParams", finalObject.toString())
                resultJsonString.put("baseUrl", "")
                resultJsonString.put("sentryObjStr", sentryObj.toString())
                resultJsonString.put("ftZKConfig", ZKUtil.zkConfig)
                resultJsonString.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
            } else {
                Logger.d(TAG, "BASE_URL:: " + UrlUtility.getMrcUrl())
                resultJsonString.put("isRCToMECSwitch", false)
                resultJsonString.put("isRCLogout", false)
                resultJsonString.put("userAgent", NativeUtil.getReverieUserAgent())
                resultJsonString.put("userParams", "")
                // A non-null setup_string runtime var overrides the MRC URL as baseUrl, even
                // though the log line above always shows the MRC URL.
                val url = KrakenApplication.runtimeVars["setup_string"] ?: UrlUtility.getMrcUrl()
                resultJsonString.put("baseUrl", url)
                resultJsonString.put("sentryObjStr", sentryObj.toString())
                resultJsonString.put("appStartTimestampInMs", TimerUtility.getTimeStamp())
            }

            // result also holds a JSON string, so the reply is encoded in two layers:
            // {"isSuccess":true,"result":"{...}"}.
            val finalJsonString = JSONObject()
            finalJsonString.put("isSuccess", true)
            finalJsonString.put("result", resultJsonString.toString())
            // The flags are cleared only after the reply is built, so the next DECIDE_SWITCH takes
            // the else branch unless something sets them again.
            KrakenApplication.runtimeVars["isRCToMECSwitch"] = false
            KrakenApplication.runtimeVars["isRCtoMECLogout"] = false
            // A null callbackData is replaced by an "na" EventInfo, so a successful reply always
            // has a callback target.
            return PGEvent(callbackData ?: EventInfo("na", "na"), finalJsonString.toString(), EventInfo(DECIDE_SWITCH, DECIDE_SWITCH))
        } catch (e: Exception) {
            Logger.e(TAG, e.message.toString())
            e.printStackTrace()
        }
        return PGEvent(EventInfo("na", "na"), "{\"isSuccess\":false}", EventInfo(DECIDE_SWITCH, DECIDE_SWITCH))
    }

    companion object {
        const val TAG = "DecideSwitch_Router"
        val supportedEvents = listOf(DECIDE_SWITCH, DECIDE_SWITCH_STORAGE_RESPONSE)

        private const val DECIDE_SWITCH = "DECIDE_SWITCH"
        private const val DECIDE_SWITCH_STORAGE_RESPONSE = "DECIDE_SWITCH_STORAGE_RESPONSE"
    }
}
