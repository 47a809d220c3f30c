/*
 * Decodes a JSON string into an AnimatedScaleWebViewRequest. It passes the string through org.json
 * first, so non-object input throws JSONException, then lets Gson map the re-serialized text onto
 * the model.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.AnimatedScaleWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class AnimatedScaleRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): AnimatedScaleWebViewRequest {
            val eParam: AnimatedScaleWebViewRequest = Gson().fromJson(
                JSONObject(strData).toString(),
                object : TypeToken<AnimatedScaleWebViewRequest>() {}.type,
            )
            return eParam
        }
    }
}
