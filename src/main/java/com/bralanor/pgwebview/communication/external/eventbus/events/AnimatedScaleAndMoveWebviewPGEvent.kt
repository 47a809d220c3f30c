/*
 * Converts a generic PGEvent into an AnimatedScaleAndMoveWebviewPGEvent by decoding its
 * payloadInfo with AnimatedScaleAndMoveRequestPayload and wrapping the result.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedScaleAndMoveWebViewRequest

class AnimatedScaleAndMoveWebviewPGEvent(
    val parsedPayload: AnimatedScaleAndMoveWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into AnimatedScaleAndMoveWebviewPGEvent
         */
        fun parse(event: PGEvent): AnimatedScaleAndMoveWebviewPGEvent? {
            val payload = AnimatedScaleAndMoveRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                AnimatedScaleAndMoveWebviewPGEvent(it).apply {
                    // clone runs on the new instance inside apply, so parse returns the typed
                    // event only after it has been given the source event. Any exception from
                    // decoding propagates out of parse uncaught.
                    this.clone(event)
                }
            }
        }
    }
}
