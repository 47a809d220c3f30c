/*
 * Wraps a generic PGEvent as a CanGoBackWebviewPGEvent whose payload is a BaseWebViewRequest,
 * decoded from payloadInfo by BaseRequestPayload. clone is then called on the new event with the
 * source event before it is returned.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class CanGoBackWebviewPGEvent(
    val parsedPayload: BaseWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into CanGoBackWebviewPGEvent
         */
        fun parse(event: PGEvent): CanGoBackWebviewPGEvent? {
            val payload = BaseRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                CanGoBackWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
