/*
 * Sends an analytics event by merging poker analytics metadata with a caller's JSON payload,
 * wrapping the result under fteventdata and posting it with the active product as clickStreamData.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import android.content.Context
import android.util.Log

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

import com.google.gson.JsonObject

import org.json.JSONObject

class SendBIEventUseCaseImpl(val context: Context) : SendBIEventUseCase {

    /**
     * Copies every payload key into the metadata object, so a payload value overwrites a metadata
     * value with the same key; it changes the first argument and returns its serialised form.
     */
    private fun mergeJsonObjects(analyticsMetadata: JSONObject, downloadMetadata: JSONObject): String {
        for (key in downloadMetadata.keys()) {
            analyticsMetadata.put(key, downloadMetadata.get(key))
        }
        return analyticsMetadata.toString()
    }

    override fun sendEvent(key : String,payload: String) {

        val analyticsMetadata = NativeUtil.getPokerAnalyticsMetadata(context,PokerWebViewActvity.POKER_CHANNEL_ID)
        // Both strings must parse as JSON objects, or the JSONObject constructor throws.
        val metaData = mergeJsonObjects(JSONObject(analyticsMetadata),JSONObject(payload))
        val fteventdata = JSONObject().apply {
            put("fteventdata", JSONObject(metaData))
        }

        val obj = JsonObject()
        obj.addProperty("activeProduct", RunTimeVarsUtility.getStringRunTimeVar("tpg_poker"))
        // eventData holds the serialised JSON as a string, so the nested event is sent as text.
        obj.addProperty("eventData", fteventdata.toString())
        Log.d(SendBIEventUseCase::class.simpleName, obj.toString())
        val biEvent = obj.toString()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",biEvent,"na","na")

    }
}
