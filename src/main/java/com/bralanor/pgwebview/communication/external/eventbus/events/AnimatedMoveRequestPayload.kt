/*
 * Turns a JSON string into an AnimatedMoveWebViewRequest. The string is parsed with org.json
 * first, so text that is not a JSON object throws JSONException before Gson maps the fields.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedMoveWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class AnimatedMoveRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): AnimatedMoveWebViewRequest {
            val eParam: AnimatedMoveWebViewRequest = Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<AnimatedMoveWebViewRequest>() {}.type)
            return eParam
        }
    }
}
