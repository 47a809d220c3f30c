/*
 * Turns a generic PGEvent into a load-data event. parse decodes payloadInfo with
 * LoadDataRequestPayload. When a request results, it builds the typed event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.LoadDataWebViewRequest

class LoadDataWebviewPGEvent(val parsedPayload: LoadDataWebViewRequest) : PGEvent() {

    companion object {
        fun parse(event: PGEvent): LoadDataWebviewPGEvent? {
            // Malformed payload text throws from the JSON parser and escapes parse. Only a null
            // request makes parse return null.
            val payload = LoadDataRequestPayload.parsePayload(event.payloadInfo)
            if (payload != null) {
                val desEvent = LoadDataWebviewPGEvent(payload)
                desEvent.clone(event)
                return desEvent
            }
            return null
        }
    }
}
