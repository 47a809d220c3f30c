/*
 * Runs an add-cash flow in three steps by sending requests to Unity through
 * DynamicFeatureCommunicator. After onStart it sends the permission request from its launch
 * extras. A later intent with action "launchAddCash" sends a GPS settings request. A later
 * response intent checks isSuccess, opens the add-cash full-screen webview on success, and then
 * finishes the activity. While an instance is alive, its reference and a true flag are kept in
 * KrakenApplication, and both are cleared on finish and on destroy. Every step calls
 * overridePendingTransition(0, 0) so that no transition animation plays.
 */
package com.bralanor.coregame.unitymodule

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject

class AddCashPermissionActivity : AppCompatActivity() {

    private val TAG = "AddCashPermissionActivi"

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0); // Remove animation for activity
        setContentView(R.layout.activity_add_cash_permission)
        // Both fields are reset in onDestroy and in finishAddCashPermActivity, so the flag is true
        // only while this instance is alive.
        KrakenApplication.addCashPermissionActivity = this
        KrakenApplication.addCashPermission = true
    }

    override fun onDestroy() {
        super.onDestroy()
        KrakenApplication.addCashPermissionActivity = null
        KrakenApplication.addCashPermission = false
    }

    private fun finishAddCashPermActivity() {
        // The shared state is cleared here before finish(), so other code sees it reset at once
        // rather than after onDestroy runs, which clears it again.
        KrakenApplication.addCashPermission = false
        KrakenApplication.addCashPermissionActivity = null
        // This check stops finish() from being requested a second time when the activity is
        // already finishing.
        if (!isFinishing)
            finish()
        overridePendingTransition(0, 0); // Remove animation for activity
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        // A null intent, missing extras or a missing "action" gives null, which matches no branch,
        // so the intent is ignored.
        val action = intent?.extras?.getString("action")
        Logger.d(TAG, "onNewIntent:: $action")

        when(action) {
            "launchAddCash" -> sendGpsEvent() // 1. continue the flow with a GPS settings request
            "finish" -> finishAddCashPermActivity() // 2. finish activity
            "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE" -> {
                val payload = intent?.extras?.getString("payload")
                if(validateSuccessfulGpsSettingsResponseEvent(payload)) {
                    launchFullScreenWebViewActivity()
                }
                // This runs whether validation passed or failed, so the activity always ends after
                // a GPS response, with the webview request already sent when isSuccess was true.
                finishAddCashPermActivity()
            } // 3. handle response of gps settings
        }
    }

    override fun onPause() {
        Logger.d(TAG, "onPause")
        super.onPause()
        // We don't want to show any animation once this activity is paused
        overridePendingTransition(0, 0); // Remove animation for activity
    }

    override fun onResume() {
        Logger.d(TAG, "onResume")
        super.onResume()
        // We don't want to show any animation once this activity is resumed
        overridePendingTransition(0, 0); // Remove animation for activity
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, so the permission request is posted
        // again, 500 ms later on the main thread, after every restart.
        Handler(Looper.getMainLooper()).postDelayed({ sendPermissionEvent() }, 500L)
    }

    private fun sendPermissionEvent() {
        Logger.d(TAG, "sendPermissionEvent")

        // This serialized EventInfo("na", "na") replaces eventInfo or callbackInfo when the launch
        // intent lacks them.
        val defaultInfo = Gson().toJson(EventInfo("na", "na"))
        val eventInfo = intent.extras?.getString("eventInfo") ?: defaultInfo
        val callbackInfo = intent.extras?.getString("callbackInfo") ?: defaultInfo
        // This reads the activity's launch intent; onNewIntent never calls setIntent, so later
        // intents do not change what is sent here.
        var payload = intent.extras?.getString("payload") ?: "{}"
        try {
            // The flag is forced to false, so {"isValidateGeoLocationCaller":true} is sent as
            // {"isValidateGeoLocationCaller":false}. If the payload is not valid JSON, the
            // exception is caught and the original string is sent unchanged.
            val jsonObj = JSONObject(payload)
            jsonObj.remove("isValidateGeoLocationCaller")
            jsonObj.put("isValidateGeoLocationCaller", false)
            payload = jsonObj.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DynamicFeatureCommunicator.requestUnityBridge(eventInfo, payload, callbackInfo)

        overridePendingTransition(0, 0); // Remove animation for activity
    }

    private fun sendGpsEvent() {
        Logger.d(TAG, "sendGpsEvent")

        Gson()
        val eventInfoString = Gson().toJson(EventInfo("gpssettings", "location"))
        // The callback is tagged "gpssettings_response" with "unity_native_callback", which ties
        // the reply to this GPS settings request.
        val callbackInfoString = Gson().toJson(EventInfo("gpssettings_response", "unity_native_callback"))

        val payload = JSONObject()
        // The interval, fastestInterval and priority numbers are placed in the payload exactly as
        // written.
        payload.put("interval", 10000)
        payload.put("fastestInterval", 5000)
        payload.put("priority", 100)
        val payloadString = payload.toString()
        Log.e(TAG, "IS_VALID_LOCATION :: 7 :: EventInfo is :: $eventInfoString :: Payload is :: $payloadString")
        DynamicFeatureCommunicator.requestUnityBridge(eventInfoString, payloadString, callbackInfoString)

        overridePendingTransition(0, 0); // Remove animation for activity
    }

    private fun validateSuccessfulGpsSettingsResponseEvent(payload: String?): Boolean {
        Logger.d(TAG, "validateSuccessfulGpsSettingsResponseEvent :: Payload from gpssettings_response: $payload")
        try {
            // This returns true only when the payload parses and "isSuccess" reads as true. For
            // example, {"isSuccess":true} gives true, while null, {}, or text that is not JSON
            // gives false, because every thrown exception falls through to false.
            if(payload == null) return false
            val payloadString = JSONObject(payload)
            return payloadString.getBoolean("isSuccess")
        } catch (e: Exception) { }
        return false
    }

    // Helpers
    private fun launchFullScreenWebViewActivity() {
        Logger.d(TAG, "launchFullScreenWebViewActivity")

        // 1. Create Url
        val url: String

        val trackingTimeStamp: Long
        val permissionOriginIdFromDLSource = DeepLinkRepository.getDlSource()
        // A DL source that is null or empty falls back to the plain current time. Otherwise the
        // origin id is added to the time as a number, so an id of 3 at 1000 ms gives 1003.
        trackingTimeStamp = if (permissionOriginIdFromDLSource != null && !TextUtils.isEmpty(permissionOriginIdFromDLSource)) {
            val originId = NativeUtil.fetchPermissionOriginIdFromDLSource(permissionOriginIdFromDLSource)
            originId + System.currentTimeMillis()
        } else {
            System.currentTimeMillis()
        }
        url = "/rcspa/addcash?acwTrackingSource=$trackingTimeStamp"

        // 2. Create EventInfo, Payload, CallbackInfo
        val eventInfo = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        // The callback uses the same event name and channel as the request itself.
        val callbackInfo = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val payload = JSONObject()
        payload.put("url", url)
        payload.put("webviewId", "10001")
        payload.put("webviewType", "FULLSCREEN")
        payload.put("orientation", "portrait")
        payload.put("metaData", "")
        val eventInfoStr = Gson().toJson(eventInfo)
        val payloadStr = payload.toString()
        val callbackInfoStr = Gson().toJson(callbackInfo)

        // 3. Present Add Cash fullscreen webview
        DynamicFeatureCommunicator.requestUnityBridge(eventInfoStr, payloadStr, callbackInfoStr)
        // The webview request is sent before this activity is finished by onNewIntent.
        overridePendingTransition(0, 0); // Remove animation for activity
    }

}
