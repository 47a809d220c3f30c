/*
 * Converts a generic PGEvent into a StopLoadingWebviewPGEvent. BaseRequestPayload parses
 * payloadInfo into a BaseWebViewRequest, and clone(event) is then called on the new instance.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest
import org.json.JSONException

class StopLoadingWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): StopLoadingWebviewPGEvent? {
            val request = BaseRequestPayload.parsePayload(event.payloadInfo)
            // If BaseRequestPayload returns null, parse returns null rather than an event.
            return request?.let { loadUrlRequest ->
                StopLoadingWebviewPGEvent(loadUrlRequest).also {
                    it.clone(event)
                }
            }
        }
    }
}
