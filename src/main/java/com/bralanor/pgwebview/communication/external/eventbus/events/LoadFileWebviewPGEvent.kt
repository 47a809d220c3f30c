/*
 * Turns a generic PGEvent into a load-file event. parse decodes payloadInfo with
 * LoadFileRequestPayload. When a request results, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadFileWebViewRequest

class LoadFileWebviewPGEvent(val parsedPayload: LoadFileWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): LoadFileWebviewPGEvent? {
            // Malformed payload text throws from the JSON parser and escapes parse. Only a null
            // request makes parse return null.
            val payload = LoadFileRequestPayload.parsePayload(event.payloadInfo)
            if (payload != null) {
                val desEvent = LoadFileWebviewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
