/*
 * Turns a generic PGEvent into a position event. parse decodes payloadInfo with
 * PositionRequestPayload. When a request results, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.PositionWebViewRequest

class PositionWebivewPGEvent(val parsedPayload: PositionWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): PositionWebivewPGEvent? {
            // Malformed payload text throws from the JSON parser and escapes parse. Only a null
            // request makes parse return null.
            val payload = PositionRequestPayload.parsePayload(event.payloadInfo)
            if (payload != null) {
                val desEvent = PositionWebivewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
