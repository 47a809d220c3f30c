/*
 * Sends a clickstream analytics event for the game channel. Metadata fetched for LUDO_CHANNEL_ID
 * is merged with the caller's JSON payload, wrapped under "fteventdata", and sent together with
 * the "tpg_ludo" runtime value.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.content.Context
import android.util.Log

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

import com.google.gson.JsonObject

import org.json.JSONObject

class SendBIEventUseCaseImpl(val context: Context): SendBIEventUseCase {
    override fun sendEvent(key: String, payload: String) {
        val ludoAnalyticsMetadata = NativeUtil.getLudoAnalyticsMetadata(context, LudoWebViewActvity.LUDO_CHANNEL_ID)
        // Both strings must be JSON object text, or JSONObject throws before anything is sent.
        val mergeData = mergeJsonObjects(JSONObject(ludoAnalyticsMetadata), JSONObject(payload))
        val obj = JSONObject().apply {
            put("fteventdata",JSONObject(mergeData))
        }
        JsonObject().apply {
            addProperty(
                "activeProduct",
                RunTimeVarsUtility.getStringRunTimeVar("tpg_ludo")
            )
            // eventData is added as a string, so the outer JSON carries the inner object escaped,
            // e.g. "{\"fteventdata\":{...}}".
            addProperty("eventData",obj.toString())
        }.also {
            Log.d(
                SendBIEventUseCase::class.simpleName,
                it.toString()
            )
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                it.toString(),
                "na",
                "na"
            )
        }
    }
    /**
     * Copies every payload key into the metadata object, and on a clash the payload wins:
     * {"a":1,"b":2} merged with {"b":3} gives {"a":1,"b":3}. The first argument is changed in
     * place.
     */
    private fun mergeJsonObjects(analyticsMetadata: JSONObject, downloadMetadata: JSONObject): String {
        val keys = downloadMetadata.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            analyticsMetadata.put(key, downloadMetadata.get(key))
        }
        return analyticsMetadata.toString()
    }
}
