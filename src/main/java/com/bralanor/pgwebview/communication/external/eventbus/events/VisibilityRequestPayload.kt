/*
 * Parses a JSON string into a VisibilityWebViewRequest. org.json first validates that the text is
 * an object, and Gson then does the field binding.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.VisibilityWebViewRequest
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VisibilityRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): VisibilityWebViewRequest? {
            // JSONException comes from the JSONObject constructor when the text is not a JSON
            // object. Any later error comes from Gson reading the re-serialised text.
            return Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<VisibilityWebViewRequest>(){}.type)
        }
    }
}
