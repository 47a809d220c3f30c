/*
 * Handles the CHECK_LOGIN_DATA event. route matches the event name, then checks the foreground
 * activity. If it is an RNActivity, the "data" string from the event's JSON payload goes into that
 * activity's intent under the extra "value". The same string is then passed to PreferenceManager.
 * Any other event name or foreground activity leaves everything untouched.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.checklogin

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class CheckLoginDataComplexEventRouter : ComplexEventRouter {

    companion object {
        const val TAG = "LoginDataComplex"
        /**
         * These are the names this router is meant for, though route matches the literal string
         * and does not consult this list.
         */
        val supportedEvents = listOf("CHECK_LOGIN_DATA")
    }


    private fun generateSpEvent(spJSONData: String) {
        Logger.d(TAG, "generateSpEvent")
        val preferenceManager = PreferenceManager.getInstance()
        preferenceManager.setString(KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "check_login_data",
            spJSONData
        )
    }


    private fun setLoginDataAndFireSpEvent(pgEvent: PGEvent) {
        val currentActivity = KrakenApplication.getCurrentActivity()
        if (currentActivity is RNActivity)
        {
            val rnActivity = currentActivity as RNActivity
            val intent = rnActivity.intent
            // JSONObject throws JSONException on a payload that is not valid JSON, and nothing
            // here catches it.
            val jsonInput = JSONObject(pgEvent.payloadInfo)
            // optString yields an empty string when "data" is absent, and that empty value is
            // still written to both the intent and preferences.
            val spJsonData = jsonInput.optString("data")
            intent.putExtra("value", spJsonData)
            rnActivity.intent = intent
            generateSpEvent(spJsonData)
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
            Logger.d(TAG,"route:: " + pgEvent.payloadInfo)
            when (pgEvent.eventData.name) {
                "CHECK_LOGIN_DATA" -> {
                    Logger.d(TAG, "CHECK_LOGIN_DATA")
                    setLoginDataAndFireSpEvent(pgEvent)
                }
            }
    }
}
