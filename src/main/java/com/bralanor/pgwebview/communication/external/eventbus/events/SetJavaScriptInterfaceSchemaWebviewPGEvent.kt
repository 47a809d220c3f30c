package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import sk.i_2
import yk.a_2

class SetJavaScriptInterfaceSchemaWebviewPGEvent(val parsedPayload: BaseSetJsInterfaceSchemaRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): SetJavaScriptInterfaceSchemaWebviewPGEvent? {
            // Resolves to the nested class below, which returns BaseSetJsInterfaceSchemaRequest
            // despite its name. A null result gives a null event.
            val request = BaseSetResourceRequestPayload.parsePayload(event.payloadInfo)
            return request?.let { baseSetResourceRequest ->
                SetJavaScriptInterfaceSchemaWebviewPGEvent(baseSetResourceRequest).also {
                    it.clone(event)
                }
            }
        }
    }
    data class BaseSetJsInterfaceSchemaRequest(val id: String, val action: String, val schema: String)
    /**
     * Shares its name with the resource payload classes in other events but is typed to this
     * event's schema request.
     */
    class BaseSetResourceRequestPayload {
        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun parsePayload(strData: String): BaseSetJsInterfaceSchemaRequest? {
                // Text that is not a JSON object throws JSONException here.
                return i_2().d(
                    JSONObject(strData).toString(),
                    object : a_2<BaseSetJsInterfaceSchemaRequest>(){}.type
                )
            }
        }
    }
}
