/*
 * Turns a generic PGEvent into a go-forward event. parse decodes payloadInfo with
 * BaseRequestPayload. When that yields a request, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class GoForwardWebviewPGEvent(val parsedPayload: BaseWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): GoForwardWebviewPGEvent? {
            val payload = BaseRequestPayload.parsePayload(event.payloadInfo)
            // A null payload makes parse return null instead of an event, so callers must check
            // the result.
            if (payload != null) {
                val desEvent = GoForwardWebviewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
