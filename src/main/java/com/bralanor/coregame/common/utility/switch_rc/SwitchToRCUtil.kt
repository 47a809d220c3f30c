/*
 * Switches the app into the Unity RC experience and builds the events that report the switch.
 * handleRCLifecycle parses the metadata, merges the current intent's extras with the keys from
 * getSwitchAppBundle, and launches Unity. It then answers the optional ComplexLayerCommInterface
 * through generateSwitchAppSuccessEvent and records lobby start times. Switch state is shared
 * through KrakenApplication runtime vars and GameIdentifierBridge.GAME_IDENTIFIER.
 */
package com.bralanor.coregame.common.utility.switch_rc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

object SwitchToRCUtil {
    /**
     * Origin and destination codes written to the "from" and "to" keys of the switch bundle.
     */
    const val REVERIE = 2
    const val RC = 1
    const val POKER = 6
    const val TAG = "SwitchToRCUtil"
    const val REVERIE_CHANNEL_ID = 2003

    /**
     * Describes the switch for Unity. When the isPokerCall runtime var is true, the origin is
     * POKER with a fixed channel id; when it is false or unset, the origin is REVERIE with
     * REVERIE_CHANNEL_ID.
     */
    private fun getSwitchAppBundle(currentCount: Int?): Bundle = Bundle().apply {
        when {
            RunTimeVarsUtility.getBooleanRunTimeVar("isPokerCall") -> putInt("from", POKER)
            else -> putInt("from", REVERIE)
        }
        putInt("to", RC)
        when {
            RunTimeVarsUtility.getBooleanRunTimeVar("isPokerCall") -> putInt(KrakenApplication.applicationContext.getString(
                R.string.channel_id
            ), 3004003)
            else -> putInt(KrakenApplication.applicationContext.getString(R.string.channel_id), REVERIE_CHANNEL_ID)
        }

        putLong("startTime", System.currentTimeMillis())
        currentCount?.let {
            // Both first-time flags are true only in a MEC flavor with a count of exactly 0. Any
            // other count, any other flavor or a null count sets both to false.
            if (FlavorManager.isAnyMECFlavor() && it == 0) {
                Logger.i("FirstTimeSwitchCount", """firstTimeSwitch${true}""".trimMargin())

                putBoolean("firstTimeSwitch", true)
                putBoolean("firstTimeSwitchToRC", true)
            } else {
                Logger.i("FirstTimeSwitchCount", """firstTimeSwitch${false}""".trimMargin())

                putBoolean("firstTimeSwitch", false)
                putBoolean("firstTimeSwitchToRC", false)
            }
        } ?: run {
            putBoolean("firstTimeSwitch", false)
            putBoolean("firstTimeSwitchToRC", false)
        }
    }

    /**
     * Sends a fixed click-stream record. The JSON object is serialized to a string before
     * createAnalyticsPayload wraps it.
     */
    @Throws(JSONException::class)
    fun generateSwitchAnalyticsEvent(currentApp: String) {
        Logger.d(TAG, "generateSwitchAnalyticsEvent")
        val eventName = "switchfromfttorc"
        val moduleId = "/reactLobby/switchFromFTToRC.html"
        val idsJsonObject = JSONObject().apply {
            put("event", eventName)
            put("id", moduleId)
            put("url", "/player/nativeReactLobby.html")
        }
        val customParams = idsJsonObject.toString()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(customParams))
    }

    /**
     * Passes the failed request's payload on unchanged, addressed from SWITCH_TO_RC_APP to
     * rn_native_callback.
     */
    fun generateSwitchAppErrorEvent(pgEvent: PGEvent): PGEvent {
        val sourceInfo = EventInfo(
            "SWITCH_TO_RC_APP"
        )
        val targetInfo = EventInfo(
            "", "rn_native_callback"
        )
        return PGEvent(
            sourceInfo,
            pgEvent.payloadInfo,
            targetInfo
        )
    }

    /**
     * Besides building the reply, this sets the game_identifier runtime var to 1. The result field
     * is itself a JSON string, giving {"isSuccess":true,"result":"{\"status\":\"Success\"}"}.
     */
    @Throws(JSONException::class)
    fun generateSwitchAppSuccessEvent(): PGEvent {
        KrakenApplication.updateRuntimeVar("game_identifier", 1)
        val sourceInfo = EventInfo(
            "SWITCH_TO_RC_APP"
        )
        val result = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply { put("status", "Success") }.toString())
        }.toString()
        val targetInfo = EventInfo(
            "", "rn_native_callback"
        )
        return PGEvent(
            sourceInfo,
            result,
            targetInfo
        )
    }

    /*
    * Handles the RC lifecycle
    * which is to launch Unity with the switch details
    *
    * @param metaData metadata that can be used in switching
    * */
    @Throws(JSONException::class)
    fun handleRCLifecycle(
        metaData: String,
        shouldPutSwitchAppBundle: Boolean = true,
        activity: Activity? = null,
        clci: ComplexLayerCommInterface? = null
    ) {
        Logger.d(TAG, "handleRCLifecycle:: metadata:: $metaData")
        GameIdentifierBridge.GAME_IDENTIFIER = 1
        // If metaData is not valid JSON, JSONObject throws here, after GAME_IDENTIFIER is set and
        // before anything launches. A missing toggleCount reads as 0, so in a MEC flavor it counts
        // as a first-time switch. A missing initiation_point becomes an empty string.
        val currentCount = JSONObject(metaData).optString("initiation_point")
        val toggleCount = JSONObject(metaData).optInt("toggleCount")
        Logger.d(TAG, "switchToRC: $currentCount")
        Logger.d(TAG, "currentActivity:: ${KrakenApplication.currentActivity}")
        val bundle = Bundle()

        val unityMetadata = Bundle()

        val currentIntent = KrakenApplication.currentActivity?.intent
        // Only the "value" extra goes into the nested Unity bundle. Every extra is also copied
        // flat into the top-level bundle below.
        if (currentIntent?.getStringExtra("value") != null) {
            unityMetadata.putString("value", currentIntent.getStringExtra("value"))
        }
        bundle.putBundle("KEY_UNITY_BUNDLE", unityMetadata)

        if (currentIntent?.extras != null) {
            val extras = KrakenApplication.currentActivity?.intent?.extras ?: Bundle(0)
            bundle.putAll(extras)
        }
        // Order matters here: the switch keys overwrite incoming extras with the same names, and
        // the fixed flags and initiation written next overwrite both.
        if (shouldPutSwitchAppBundle)
            bundle.putAll(SwitchToRCUtil.getSwitchAppBundle(toggleCount))
        bundle.putBoolean("isRCToMECSwitch", true)
        bundle.putBoolean("isMECtoRCSwitch", true)
        bundle.putString("initiation", currentCount)
        // An explicit activity takes precedence; otherwise Unity is launched from
        // KrakenApplication.currentActivity. In both cases REORDER_TO_FRONT is passed.
        if (activity != null)
            NativeUtil.launchUnity(activity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        else
            NativeUtil.launchUnity(KrakenApplication.currentActivity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        // When clci is null, no success event is built, so this call leaves game_identifier
        // unchanged.
        clci?.onRouterResponse(SwitchToRCUtil.generateSwitchAppSuccessEvent(), true, true)
        // used for lobby LoadTime
        val lobbyStartTime: Long = System.currentTimeMillis()
        // The same timestamp is stored as a Long and also inside a JSON object tagged with
        // initiationPoint "mec".
        KrakenApplication.updateRuntimeVar("lobbyStartTime", lobbyStartTime)
        val lobbyStartTimeObject = JSONObject().apply {
            put("lobbyStartTime", lobbyStartTime)
            put("initiationPoint", "mec")
        }
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", lobbyStartTimeObject)
    }
}
