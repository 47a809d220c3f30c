/*
 * Builds an AnimatedScaleWebviewPGEvent from a generic PGEvent. Its payloadInfo is decoded by
 * AnimatedScaleRequestPayload, and clone is called on the new event with the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.AnimatedScaleWebViewRequest

class AnimatedScaleWebviewPGEvent(
    val parsedPayload: AnimatedScaleWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into AnimatedScaleWebviewPGEvent
         */
        fun parse(event: PGEvent): AnimatedScaleWebviewPGEvent? {
            // A decoding failure throws here rather than making parse return null.
            val payload = AnimatedScaleRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                AnimatedScaleWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
