package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.VisibilityWebViewRequest
import org.json.JSONException
import org.json.JSONObject
import sk.i_2
import yk.a_2

class VisibilityRequestPayload {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): VisibilityWebViewRequest? {
            // JSONObject throws JSONException when strData is not a JSON object, so conversion
            // never sees malformed text.
            return i_2().d(JSONObject(strData).toString(), object : a_2<VisibilityWebViewRequest>(){}.type)
        }
    }
}
