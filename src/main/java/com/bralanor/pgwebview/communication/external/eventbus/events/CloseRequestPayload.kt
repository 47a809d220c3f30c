/*
 * Decodes a JSON string into a CloseWebViewRequest after org.json checks that it is a JSON object.
 * Gson then fills id, action and metaData from the re-serialized text.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class CloseRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): CloseWebViewRequest {
            val eParam: CloseWebViewRequest = Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<CloseWebViewRequest>() {}.type)
            return eParam
        }
    }
}
