/*
 * Passes native-side state to the Unity game through KrakenUnityBridge. checkSessionVars turns
 * one-shot user session flags into callback events, and sendInfoToServers forwards stored push and
 * advertising ids. The other helpers send the lobby-loaded event, set the attribution user id and
 * manage the switch-in-progress runtime var. Payloads are JSON strings, sent with EventInfo
 * headers that Gson serializes. setupSwitchData ends a switch by clearing the flag that
 * setIsSwitchInProgress writes.
 */
package com.bralanor.dynamicrc.unitymodule.unity.utils

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONObject

import com.google.gson.Gson

object RcGameUtility {

    private const val TAG = "RcGameUtility"
    fun checkSessionVars() {
        // The block runs on the main looper 2000 ms after the call, so the flags are read two
        // seconds later and not at call time. All checks share one try, so an exception skips the
        // remaining flags and is then logged and recorded to Crashlytics.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            try {
                // Each flag is removed so that its event reaches Unity once per time the flag is
                // set. The address, add-cash and balance flags are removed before their event is
                // sent, while the KYC and PAN flags are removed after.
                if (NativeUtil.getUserSessionVarBoolean("isAddressFormFilledSuccess")){
                    NativeUtil.removeUserSessionVar("isAddressFormFilledSuccess")
                    Logger.d(TAG, "onAddress Form filled Event Sent to Unity")
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onAddressFormFillCompleted"), JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(), EventInfo("na", "unity_native_callback")))
                }
                if (NativeUtil.getUserSessionVarBoolean("isAddCashSuccess")){
                    NativeUtil.removeUserSessionVar("isAddCashSuccess")
                    Logger.d(TAG, "IS_ADD_CASH_SUCCESS Event Sent to Unity")
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onAddCashSuccess"), JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(), EventInfo("na", "unity_native_callback")))
                }
                if (NativeUtil.getUserSessionVarBoolean("IS_KYC_SUCCESS")) {
                    Logger.d(TAG, "onResume :: Sending onKycSuccess Event to Unity...")
                    // Here result holds a nested JSON string, not an empty string, giving a shape
                    // like {"isSuccess":true,"result":"{\"processedKycStatus\":...}"}. The PAN
                    // event below follows the same shape.
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onKYCSuccess", "unity_native_callback"), JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("processedKycStatus", PreferenceManager.getInstance().getKycStatus())
                        }.toString())
                    }.toString(), EventInfo("unity_native_callback", "unity_native_callback")))
                    NativeUtil.removeUserSessionVar("IS_KYC_SUCCESS")
                }
                if (NativeUtil.getUserSessionVarBoolean("IS_PAN_SUCCESS")) {
                    Logger.d(TAG, "onResume :: Sending onPanSuccess Event to Unity...")
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("onPanSuccess", "unity_native_callback"), JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("processedPanStatus", PreferenceManager.getInstance().getPanStatus())
                        }.toString())
                    }.toString(), EventInfo("unity_native_callback", "unity_native_callback")))
                    NativeUtil.removeUserSessionVar("IS_PAN_SUCCESS")
                }
                if (NativeUtil.getUserSessionVarBoolean("UPDATE_LOBBY_BALANCE")) {
                    NativeUtil.removeUserSessionVar("UPDATE_LOBBY_BALANCE")
                    Logger.d(TAG, "UPDATE_LOBBY_BALANCE Event Sent to Unity")
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("updateLobbyBalance"), JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(), EventInfo("na", "unity_native_callback")))
                }
            } catch (e: Exception) {
                Logger.i("Exception", e.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }, 2000)
    }

    fun removeNullEntries(bundle: Bundle) {
        // The keys are copied into an ArrayList first, so removing entries from the bundle does
        // not change the collection being iterated.
        val iterator = ArrayList(bundle.keySet()).iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            if (bundle.get(key) == null) {
                bundle.remove(key)
            }
        }
    }

    fun sendInfoToServers() {
        var userId = ""
        var regid = ""
        // When a preference is unset or null, is_google_adv_id_changed counts as true and
        // user_gcm_credentials counts as false.
        var isSendRegIdToBackEnd = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "UnityActivity", "is_google_adv_id_changed", true) ?: true
        val user_gcm_credentials = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "UnityActivity", "user_gcm_credentials", false) ?: false
        val spfManager = PreferenceManager.getInstance()
        userId = spfManager.getUserId().toString()
        regid = PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(), "UnityActivity", "registration_id_2", "") ?: ""
        // Example: userId "42", regid "abc" and no stored flags give isSendRegIdToBackEnd = true,
        // so the info is sent. An empty regid or userId stops the send whatever the flags are.
        if (userId != "" && regid != "" && (isSendRegIdToBackEnd || user_gcm_credentials)) {
            Logger.i("RcGameUtility", "in send reg to back end regid:: $regid loginID:: $userId")
            // The GCM unique id and advertising id are read with empty-string defaults and placed
            // in the payload next to userId and regid.
            var gcmUniqueId = PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(), "UnityActivity", "rummy_circle_gcm_unique_id", "")
            var googleAdvId = PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(), "UnityActivity", "google_adv_id", "")
            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE
            Logger.i(TAG, model)
            Logger.i(TAG, osVersion)
            if (regid.isNotEmpty()) {
                KrakenUnityBridge.requestNative(
                    Gson().toJson(EventInfo("sendInfoToServer", "unity_native_callback")),
                    JSONObject().apply {
                        put("userId",userId)
                        put("registration_id_2",regid)
                        put("rummy_circle_gcm_unique_id",gcmUniqueId)
                        put("google_adv_id",googleAdvId)
                    }.toString(),
                    Gson().toJson(EventInfo("na", "na"))
                )
            }
        }
    }

    fun setUserDetailsInNAE(){
        var nativeAppAttribution = NativeAppAttribution.getInstance(KrakenApplication.getApplicationContext())
        // Only the stored user id is passed to the attribution instance, under the param name
        // userId.
        nativeAppAttribution.setParam("userId",PreferenceManager.getInstance().getUserId().toString())
    }

    fun sendOnLobbyLoadedEvent() {
        // The lobby-loaded request carries an empty payload string, so only the event header tells
        // the receiver what happened.
        KrakenUnityBridge.requestNative(
            Gson().toJson(
                EventInfo(
                    "onLobbyLoaded",
                    "unity_native_callback"
                )
            ), "", Gson().toJson(
                EventInfo(
                    "na",
                    "na"
                )
            )
        )
    }

    fun setIsSwitchInProgress(isSwitchInProgress:Boolean) {
        KrakenApplication.updateRuntimeVar("isSwitchInProgress", isSwitchInProgress)
    }

    fun setupSwitchData() {
        Logger.e(TAG, "setupSwitchData :: Current Game IDentifier is :: ${NativeUtil.getCurrentGameIdentifier()}")
        // The active flavor is set before the switch flag is cleared, so when isSwitchInProgress
        // reads false the flavor has already been set.
        NativeUtil.setActiveFlavorToRC()
        setIsSwitchInProgress(false)
    }

}
