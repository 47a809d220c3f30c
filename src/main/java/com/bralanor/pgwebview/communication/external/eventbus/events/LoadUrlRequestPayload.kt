/*
 * Decodes a JSON string into a LoadUrlWebViewRequest. The text is parsed by org.json first, then
 * re-serialized and mapped by Gson through a type token.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.LoadUrlWebViewRequest
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LoadUrlRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): LoadUrlWebViewRequest? {
            // JSONObject throws JSONException when strData is not a well-formed JSON object, so
            // bad input fails here before Gson runs.
            val data = JSONObject(strData).toString()
            val type = object : TypeToken<LoadUrlWebViewRequest>() {}.type
            val request = Gson().fromJson<LoadUrlWebViewRequest>(data, type)
            return request
        }
    }
}
