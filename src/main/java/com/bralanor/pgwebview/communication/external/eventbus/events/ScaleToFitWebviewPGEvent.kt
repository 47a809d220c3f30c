/*
 * Turns a generic PGEvent whose payloadInfo holds a scale-to-fit request into a typed event that
 * carries the parsed ScaleToFitWebViewRequest.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.ScaleToFitWebViewRequest
import org.json.JSONException

class ScaleToFitWebviewPGEvent(val parsedPayload: ScaleToFitWebViewRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): ScaleToFitWebviewPGEvent? {
            val request = ScaleToFitRequestPayload.parsePayload(event.payloadInfo)
            // If parsePayload returns null, parse returns null and no event is built.
            return request?.let { consentEvent ->
                ScaleToFitWebviewPGEvent(consentEvent).also {
                    // clone(event) is called on the new instance only after it is constructed,
                    // with the incoming event as its argument.
                    it.clone(event)
                }
            }
        }
    }
}
