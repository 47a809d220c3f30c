/*
 * Builds a typed background-colour event from a generic PGEvent. parse passes payloadInfo to the
 * nested payload parser, which reads it into the nested BaseSetResourceRequest. The result is
 * wrapped in a new event, and clone(event) is then called on that event. Malformed JSON surfaces
 * as a JSONException to the caller.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SetBackgroundColorWebviewPGEvent(val parsedPayload: BaseSetResourceRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): SetBackgroundColorWebviewPGEvent? {
            val request = BaseSetResourceRequestPayload.parsePayload(event.payloadInfo)
            // A null parse result makes parse return null, so clone is never reached.
            return request?.let { baseSetResourceRequest ->
                SetBackgroundColorWebviewPGEvent(baseSetResourceRequest).also {
                    it.clone(event)
                }
            }
        }
    }
    /**
     * Because this class is nested, it is a separate type from the class of the same name in
     * SetBackgroundResourceWebviewPGEvent. Its resId is read as an Int.
     */
    data class BaseSetResourceRequest(val id: String, val action: String, val resId: Int)
    class BaseSetResourceRequestPayload {
        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun parsePayload(strData: String): BaseSetResourceRequest? {
                // If the JSON is invalid or is not an object (for example an array), JSONException
                // is thrown here. Otherwise Gson maps the keys id, action and resId by field name.
                return Gson().fromJson(JSONObject(strData).toString(), object : TypeToken<BaseSetResourceRequest>(){}.type)
            }
        }
    }
}
