/*
 * Wraps a generic PGEvent as an AnimatedMoveWebviewPGEvent. parse reads the event's payloadInfo
 * string, decodes it through AnimatedMoveRequestPayload, and returns a new typed event on which
 * clone is called with the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedMoveWebViewRequest

class AnimatedMoveWebviewPGEvent(
    val parsedPayload: AnimatedMoveWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into AnimatedMoveWebviewPGEvent
         */
        fun parse(event: PGEvent): AnimatedMoveWebviewPGEvent? {
            // Decoding exceptions are not caught here, so malformed payloadInfo propagates to the
            // caller rather than producing null.
            val payload = AnimatedMoveRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                AnimatedMoveWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
