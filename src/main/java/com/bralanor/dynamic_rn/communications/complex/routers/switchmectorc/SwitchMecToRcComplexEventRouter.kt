package com.bralanor.dynamic_rn.communications.complex.routers.switchmectorc

import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Event router to handle call to switch to Reverie
 */
class SwitchMecToRcComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "SWITCH_TO_RC_APP" -> {
                // Comparing via toString accepts both a Boolean true and the string "true"; an
                // absent value reads as "null" and lets the switch proceed.
                val isSwitchInProgress = KrakenApplication.getRuntimeVars()["isSwitchInProgress"]
                /**
                 * TODO: use safe cast ops insted
                 */
                if(isSwitchInProgress.toString() == "true" ){
                    return
                }

                // Set before any cleanup so a repeated SWITCH_TO_RC_APP returns early above;
                // nothing in this router resets it.
                KrakenApplication.updateRuntimeVar("isSwitchInProgress", true)
                KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", true)
                KrakenApplication.updateRuntimeVar("isComingFromSwitch", true)
                
                KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD");

                // Stops and clears notifier messaging before the switch starts.
                cleanUpNotifierConnection()

                //generate switch to rc analytic event
                SwitchToRCUtil.generateSwitchAnalyticsEvent(pgEvent.payloadInfo)

                launchUnity(commInterface, pgEvent.payloadInfo)
            }
            "SWITCH_MEC_TO_RC_ANALYTIC" -> {

            }
            "SWITCH_MEC_TO_RC_LIMIT" -> {
                // On failure only the error event is sent and nothing is launched.
                if (!RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(SwitchToRCUtil.generateSwitchAppErrorEvent(pgEvent), false)
                    return
                } else {
                    commInterface.onRouterResponse(SwitchToRCUtil.generateSwitchAppSuccessEvent(), true, true)

                    val metaData = pgEvent.callbackData?.metaData
                    // Without callback metaData the success reply is still sent but no launch
                    // happens.
                    metaData?.apply {
                        launchUnity(commInterface,metaData)
                    }

                }
            }
            "SWITCH_MEC_TO_RC_COUNT" -> {

            }
            else -> {

            }

        }

    }

    private fun cleanUpNotifierConnection() {
        // Processing is switched off before the queue is cleared so no message is handled
        // mid-clear.
        EDSUtility.setProcessMessageFlag(false)

        EdsMessageHandler.clearMessageQueue()

        // A failure to close the handler is swallowed so setPostLoginRegister still runs.
        try {
            EDSUtility.closeNotifierRequestHandler()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        EdsMessageHandler.setPostLoginRegister(true)
    }

    private fun generateNetworkCountEvent(url: String): PGEvent {
        //making payload
        val payload = JSONObject()
        // JSONObject.put with a null value removes the key, so a missing appToggleCount leaves
        // payload as {}.
        payload.put("appToggleCount", KrakenApplication.getRuntimeVars()["appToggleCount"])

        //Creating eventInfo for api
        val eventInfo = EventInfo("api", "network", url)

        //attaching url,payload and contentType
        val pgObject = JSONObject()
        pgObject.put("apiType", "POST")
        pgObject.put("contentType", "application/json")
        pgObject.put("url", "https://www.gameportal.example/api/hms/v1/setAttributes")
        // Sent as a nested object: with appToggleCount 3, "data":{"appToggleCount":3}.
        pgObject.put("data", payload)
        val eventRequest = pgObject.toString()

        // The reply comes back under SWITCH_MEC_TO_RC_COUNT, which route accepts.
        val eventData = EventInfo("SWITCH_MEC_TO_RC_COUNT", NativeRNCommController.TYPE)

        return PGEvent(eventInfo, eventRequest, eventData)
    }

    private fun generateNetworkLimitEvent(url: String): PGEvent {

        //Adding Payload
        val payload = JSONObject()
        payload.put("appToggleCount", KrakenApplication.getRuntimeVars()["appToggleCount"])

        val sendPayload = payload.toString()

        //Creating eventInfo for api
        val eventInfo = EventInfo("api", "network", url)

        //attaching url,payload and contentType
        val pgObject = JSONObject()
        pgObject.put("apiType", "POST")
        pgObject.put("contentType", "application/json")
        pgObject.put("url", UrlUtility.getMrcUrl() + "player/reEvaluatePlayerLimit")
        // Unlike the count event, data is a JSON string: with appToggleCount 3,
        // "data":"{\"appToggleCount\":3}".
        pgObject.put("data", sendPayload)

        val eventRequest = pgObject.toString()


        // The reply comes back under SWITCH_MEC_TO_RC_LIMIT, handled in route.
        val eventData = EventInfo("SWITCH_MEC_TO_RC_LIMIT", NativeRNCommController.TYPE)

        return PGEvent(eventInfo, eventRequest, eventData)

    }

    private fun launchUnity(clci: ComplexLayerCommInterface, metaData: String) {
        //If it's playstore flavour and unity runtime libs are added in APK start unity
        Logger.d(TAG, "switch to RC...checking")

        // On the Play Store flavor without bundled Unity libraries this returns without launching
        // or replying.
        if (FlavorManager.isReveriePlaystoreFlavor()) {
            //Start unity in case of playstore only when unity runtime dependencies are added
            Logger.d(TAG, "PS switch to RC...checking")
            //TODO : Check build config value
            if (BuildConfig.IS_UNITY_SO_BUNDLED) {
                Logger.d(TAG, "PS -> switch to RC..started")
                SwitchToRCUtil.handleRCLifecycle(metaData, clci = clci)
            }
        } else {
            //If not playstore start unity
            Logger.d(TAG, "non PS -> switch to RC")
            SwitchToRCUtil.handleRCLifecycle(metaData, clci = clci)
        }
    }

    companion object {

        /**
         * Add tag to filter this router's logs in logcat
         */
        val TAG: String = SwitchMecToRcComplexEventRouter::class.java.name

        /**
         * Add the events supported by this event router. For an Complex Layer comm interface to call this router, the unique pgEvent bus event name should be present in PgEvent received from complex, for some other cases we use type instead
         */
        val supportedEvents: List<String> = listOf(
            "SWITCH_TO_RC_APP",
            "SWITCH_MEC_TO_RC_ANALYTIC",
            "SWITCH_MEC_TO_RC_LIMIT",
            "SWITCH_MEC_TO_RC_COUNT"
        )
    }

}
