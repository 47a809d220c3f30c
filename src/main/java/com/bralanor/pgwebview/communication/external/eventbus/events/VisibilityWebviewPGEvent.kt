/*
 * Wraps a generic PGEvent whose payloadInfo describes a visibility request into a typed event.
 * VisibilityRequestPayload parses the payload, and clone(event) is then called on the resulting
 * event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.VisibilityWebViewRequest
import org.json.JSONException

class VisibilityWebviewPGEvent(val parsedPayload: VisibilityWebViewRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): VisibilityWebviewPGEvent? {
            val request = VisibilityRequestPayload.parsePayload(event.payloadInfo)
            // A null request short-circuits the let block, so parse returns null without
            // constructing or cloning an event.
            return request?.let { consentEvent ->
                VisibilityWebviewPGEvent(consentEvent).also {
                    it.clone(event)
                }
            }
        }
    }
}
