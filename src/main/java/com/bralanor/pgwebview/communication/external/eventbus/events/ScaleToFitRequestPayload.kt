/*
 * Turns a JSON string into a ScaleToFitWebViewRequest in two steps: org.json first checks that the
 * text is a JSON object, and Gson then fills the request from it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.ScaleToFitWebViewRequest
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ScaleToFitRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): ScaleToFitWebViewRequest? {
            // Text that is not a JSON object throws JSONException from JSONObject before Gson
            // runs; Gson then reads the re-serialised text into the type given by the TypeToken.
            return Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<ScaleToFitWebViewRequest>(){}.type)
        }
    }
}
