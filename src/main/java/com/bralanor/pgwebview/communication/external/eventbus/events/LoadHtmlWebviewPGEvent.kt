/*
 * Turns a generic PGEvent into a load-HTML event. parse decodes payloadInfo with
 * LoadHtmlRequestPayload. When a request results, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadHtmlWebViewRequest

class LoadHtmlWebviewPGEvent(val parsedPayload: LoadHtmlWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): LoadHtmlWebviewPGEvent? {
            // Malformed payload text throws from the JSON parser and escapes parse. Only a null
            // request makes parse return null.
            val payload = LoadHtmlRequestPayload.parsePayload(event.payloadInfo)
            if (payload != null) {
                val desEvent = LoadHtmlWebviewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
