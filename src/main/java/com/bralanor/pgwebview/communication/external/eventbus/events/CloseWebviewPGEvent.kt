/*
 * Wraps a generic PGEvent as a CloseWebviewPGEvent. parse decodes payloadInfo into a
 * CloseWebViewRequest through CloseRequestPayload and calls clone with the source event on the new
 * instance before returning it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent

class CloseWebviewPGEvent(
    val parsedPayload: CloseWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into CloseWebviewPGEvent
         */
        fun parse(event: PGEvent): CloseWebviewPGEvent? {
            val payload = CloseRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                CloseWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
