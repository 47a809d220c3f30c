/*
 * Decodes a JSON string into an ExecuteScriptWebViewRequest. org.json parses it first and throws
 * JSONException for anything but a JSON object, then Gson maps the re-serialized text onto the
 * model.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.ExecuteScriptWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class ExecuteScriptRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): ExecuteScriptWebViewRequest {
            val eParam: ExecuteScriptWebViewRequest = Gson().fromJson(
                JSONObject(strData).toString(),
                object : TypeToken<ExecuteScriptWebViewRequest>() {}.type,
            )
            return eParam
        }
    }
}
