/*
 * Builds events for the Unity and RN module handlers and answers which kind of screen an Activity
 * is. The send methods turn a PGEvent's event data and callback data into JSON with Gson. They
 * pass that JSON and the raw payload to wrapEventForDynamicModules, which nests everything in one
 * JSON string and tags it with a bridge type. The result is then posted on the application event
 * bus. The intent getters build explicit intents by package and class name, and the checkIf
 * methods test an Activity's simple class name for a fixed substring; no state is kept beyond
 * constants.
 */
package com.bralanor.coregame.common.communication

import android.app.Activity
import android.content.Intent

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson


import org.json.JSONObject

object DynamicFeatureCommunicator {
    const val UNITY_BRIDGE_TYPE = "unity_native_callback"
    const val RN_BRIDGE_TYPE = "rn_native_callback"

    /**
     * These bridge types are stamped on wrapped events, DYNAMIC_UNITY_BRIDGE_TYPE for Unity-bound
     * events and DYNAMIC_RN_BRIDGE_TYPE for RN-bound ones; each equals the name of the matching
     * DFMModuleType constant.
     */
    const val DYNAMIC_UNITY_BRIDGE_TYPE = "DYNAMIC_RC"
    const val ONBOARDING_BRIDGE_TYPE = "DYNAMIC_ON_BOARDING"
    const val DYNAMIC_RN_BRIDGE_TYPE = "DYNAMIC_RN"

    private const val TAG = "DynamicFeatureCommunica"

    fun getRNClassName(): String {
        return "com.bralanor.dynamic_rn.rncore.ui.RNActivity"
    }

    /**
     * The target is named by package and class, so no intent filter is involved. The class string
     * repeats getRNClassName's value rather than calling it, so the two change together.
     */
    fun getRNIntent(): Intent {
        return Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.dynamic_rn.rncore.ui.RNActivity"
        )
    }

    fun getLudoIntent(): Intent {
        return Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity"
        )
    }

    /**
     * The class depends on the flavor: the RC-primary flavor opens the dynamicpoker activity, and
     * any other flavor opens the PokerWebViewActvity under dynamic_rn.
     */
    fun getPokerIntent(): Intent {
        return if(FlavorManager.isRCPrimaryFlavor()) {
            Intent().setClassName(
                "com.my11circle.android",
                "com.bralanor.dynamicpoker.ui.PokerWebViewActivity"
            )
        } else {
            Intent().setClassName(
                "com.my11circle.android",
                "com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView.PokerWebViewActvity"
            )
        }
    }

    fun getUnityClassName(): String {
        return "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity"
    }

    /**
     * The class string repeats getUnityClassName's value rather than calling it, so the two change
     * together.
     */
    fun getUnityIntent(): Intent {
        return Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.dynamicrc.unitymodule.ui.UnityActivity"
        )
    }

    /**
     * JvmStatic lets Java call this as a static method. eventData and callbackData are turned into
     * JSON by Gson and then parsed again as JSONObject in wrapEventForDynamicModules. Each must
     * therefore serialize to a JSON object, not an array, string or null, or the JSONObject
     * constructor throws JSONException.
     */
    @JvmStatic
    fun sendMessageToUnity(sendMsgToUnityEvent: PGEvent) {
        KrakenApplication.getEventBus().postEvent(
            wrapEventForDynamicModules(
                "DYNAMIC_UNITY_MODULE", "DFM_EVENT_SEND_MSG_UNITY",
                Gson().toJson(sendMsgToUnityEvent.eventData),
                sendMsgToUnityEvent.payloadInfo,
                Gson().toJson(sendMsgToUnityEvent.callbackData)
            )
        )
    }

    /**
     * This follows the same path as sendMessageToUnity, but the event name is
     * DRN_SEND_MSG_TO_RN_EVENT and the bridge type becomes DYNAMIC_RN. Without JvmStatic, Java
     * reaches it through INSTANCE.
     */
    fun sendMessageToRN(rnEvent: PGEvent) {
        KrakenApplication.getEventBus().postEvent(
            wrapEventForDynamicModules(
                "DYNAMIC_RN_MODULE", "DRN_SEND_MSG_TO_RN_EVENT",
                Gson().toJson(rnEvent.eventData),
                rnEvent.payloadInfo,
                Gson().toJson(rnEvent.callbackData)
            )
        )
    }

    /**
     * The match is a case-sensitive substring test on the simple class name, so a class named
     * MyUnityActivity counts but unityActivity does not, and a null activity gives false. The four
     * checks below follow the same rule with their own substrings.
     */
    @JvmStatic
    fun checkIfActivityUnity(activity: Activity?): Boolean {
        if(activity != null) {
            return activity::class.java.simpleName.contains("UnityActivity", false)
        }
        return false
    }

    fun checkIfRNActivity(activity: Activity?): Boolean {
        if(activity != null) {
            return activity::class.java.simpleName.contains("RNActivity", false)
        }
        return false
    }

    fun checkIfRCSplashActivity(activity: Activity?): Boolean {
        if(activity != null) {
            return activity::class.java.simpleName.contains("Splash", false)
        }
        return false
    }

    fun checkIfPokerActivity(activity: Activity?): Boolean {
        if(activity != null) {
            return activity::class.java.simpleName.contains("Poker", false)
        }
        return false
    }

    /**
     * The substring LoginActivity matches any screen whose simple name contains it, not only one
     * particular login class.
     */
    fun checkIfRCLoginActivity(activity: Activity?): Boolean {
        if(activity != null) {
            return activity::class.java.simpleName.contains("LoginActivity", false)
        }
        return false
    }



    /**
     * eventInfo and callbackInfo must be JSON object text because wrapEventForDynamicModules
     * parses them, while payload is stored unparsed as a string. The payload is logged at error
     * level before posting.
     */
    @JvmStatic
    fun requestUnityBridge(eventInfo: String, payload: String, callbackInfo: String) {
        Logger.e(TAG, payload)
        KrakenApplication.getEventBus().postEvent(
            wrapEventForDynamicModules(
                "DYNAMIC_UNITY_MODULE", "DFM_EVENT_REQUEST", eventInfo,
                payload, callbackInfo)
        )
    }

    /**
     * The single JSON string carried by the event is built here. For example, eventData {"a":1},
     * payload p and callbackData {} give {"eventInfo":{"a":1},"payload":"p","callbackInfo":{}}.
     * Both JSON arguments are parsed before the module is checked, so bad JSON throws for every
     * module name.
     */
    private fun wrapEventForDynamicModules(
        moduleName: String, eventName: String,
        eventData : String,
        payloadInfo : String,
        callbackData : String) : PGEvent {
        val inParams = JSONObject().apply {
            put("eventInfo", JSONObject(eventData))
            put("payload", payloadInfo)
            put("callbackInfo", JSONObject(callbackData))
        }.toString()

        // moduleName chooses the bridge type, and the third EventInfo is filled with "na". Any
        // other name yields a PGEvent from its no-argument constructor, which drops inParams.
        return when (moduleName) {
            "DYNAMIC_UNITY_MODULE" -> {
                PGEvent(EventInfo(eventName, DYNAMIC_UNITY_BRIDGE_TYPE), inParams, EventInfo("na", "na"))
            }

            "DYNAMIC_RN_MODULE" -> {
                PGEvent(EventInfo(eventName, DYNAMIC_RN_BRIDGE_TYPE), inParams, EventInfo("na", "na"))
            }
            else -> {
                PGEvent()
            }
        }
    }
}
