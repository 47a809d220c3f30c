/*
 * Decodes a JSON string into an AnimatedScaleAndMoveWebViewRequest. The string goes through
 * org.json first, so anything other than a JSON object throws JSONException, and Gson then maps
 * the re-serialized text.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedScaleAndMoveWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class AnimatedScaleAndMoveRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): AnimatedScaleAndMoveWebViewRequest {
            val eParam: AnimatedScaleAndMoveWebViewRequest = Gson().fromJson(
                JSONObject(strData).toString(),
                object : TypeToken<AnimatedScaleAndMoveWebViewRequest>() {}.type,
            )
            return eParam
        }
    }
}
