/*
 * Converts a generic PGEvent into an event carrying a BaseSetJsInterfaceSchemaRequest. parse hands
 * payloadInfo to the nested parser, which validates it with org.json and binds it with Gson. The
 * result is wrapped in a new event, and clone(event) is called on that event. A null parse result
 * yields null, and malformed JSON raises JSONException.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SetJavaScriptInterfaceSchemaWebviewPGEvent(val parsedPayload: BaseSetJsInterfaceSchemaRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): SetJavaScriptInterfaceSchemaWebviewPGEvent? {
            // The nested class here is named BaseSetResourceRequestPayload but returns
            // BaseSetJsInterfaceSchemaRequest, so the request carries a String schema rather than
            // a resource Int.
            val request = BaseSetResourceRequestPayload.parsePayload(event.payloadInfo)
            return request?.let { baseSetResourceRequest ->
                SetJavaScriptInterfaceSchemaWebviewPGEvent(baseSetResourceRequest).also {
                    it.clone(event)
                }
            }
        }
    }
    /**
     * schema is a String, and Gson binds it from the JSON key "schema", alongside id and action.
     */
    data class BaseSetJsInterfaceSchemaRequest(val id: String, val action: String, val schema: String)
    class BaseSetResourceRequestPayload {
        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun parsePayload(strData: String): BaseSetJsInterfaceSchemaRequest? {
                // The text is first parsed as a JSONObject, which throws JSONException if it is
                // not an object. The re-serialised string is then read by Gson into the schema
                // request type.
                return Gson().fromJson(
                    JSONObject(strData).toString(),
                    object : TypeToken<BaseSetJsInterfaceSchemaRequest>(){}.type
                )
            }
        }
    }
}
