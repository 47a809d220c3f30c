/*
 * Wraps a generic PGEvent as an ExecuteScriptWebviewPGEvent. parse decodes payloadInfo through
 * ExecuteScriptRequestPayload, builds the typed event around the request, and calls clone with the
 * source event on it.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.ExecuteScriptWebViewRequest

class ExecuteScriptWebviewPGEvent(
    val parsedPayload: ExecuteScriptWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into ExecuteScriptWebviewPGEvent
         */
        fun parse(event: PGEvent): ExecuteScriptWebviewPGEvent? {
            // Decoding exceptions are not caught, so a malformed payload makes the call fail
            // instead of yielding null.
            val payload = ExecuteScriptRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                ExecuteScriptWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
