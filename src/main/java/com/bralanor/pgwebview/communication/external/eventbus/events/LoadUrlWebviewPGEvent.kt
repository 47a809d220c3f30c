/*
 * Turns a generic PGEvent into a load-URL event. parse decodes payloadInfo with
 * LoadUrlRequestPayload. When a request results, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadUrlWebViewRequest

class LoadUrlWebviewPGEvent(val parsedPayload: LoadUrlWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): LoadUrlWebviewPGEvent? {

            // Malformed payload text throws from the JSON parser and escapes parse. Only a null
            // request makes parse return null.
            val payload = LoadUrlRequestPayload.parsePayload(event.payloadInfo)
            if (payload != null) {
                val desEvent = LoadUrlWebviewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
