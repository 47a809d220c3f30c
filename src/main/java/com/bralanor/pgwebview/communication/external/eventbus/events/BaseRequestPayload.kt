/*
 * Decodes a JSON string into a BaseWebViewRequest, the request model that both the CanGoBack and
 * CanGoForward events carry. org.json rejects non-object input with JSONException before Gson maps
 * it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.BaseWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class BaseRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): BaseWebViewRequest {
            val eParam: BaseWebViewRequest = Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<BaseWebViewRequest>() {}.type)
            return eParam
        }
    }
}
