/*
 * Turns a generic PGEvent into a CreateWebviewPGEvent by decoding payloadInfo through
 * CreateRequestPayload. The resulting request becomes parsedPayload, and clone is called with the
 * source event on the new instance.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CreateWebViewRequest

class CreateWebviewPGEvent(
    val parsedPayload: CreateWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into CreateWebviewPGEvent
         */
        fun parse(event: PGEvent): CreateWebviewPGEvent? {
            val payload = CreateRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                CreateWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
