/*
 * Decodes a JSON string into a PositionWebViewRequest. The text is parsed by org.json first, then
 * re-serialized and mapped by Gson through a type token.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.PositionWebViewRequest
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PositionRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): PositionWebViewRequest? {
            // JSONObject throws JSONException when strData is not a well-formed JSON object, so
            // bad input fails here before Gson runs.
            val data = JSONObject(strData).toString()
            val type = object : TypeToken<PositionWebViewRequest>() {}.type
            val request = Gson().fromJson<PositionWebViewRequest>(data, type)
            return request
        }
    }
}
