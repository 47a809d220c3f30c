/*
 * Converts a generic PGEvent into a CanGoForwardWebviewPGEvent. It decodes payloadInfo into a
 * BaseWebViewRequest through BaseRequestPayload, the same parser the CanGoBack event uses, and
 * calls clone with the source event on the result.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.BaseWebViewRequest

class CanGoForwardWebviewPGEvent(
    val parsedPayload: BaseWebViewRequest,
) : PGEvent() {
    companion object {
        /**
         * Parse Generic PGEvent Into CanGoForwardWebviewPGEvent
         */
        fun parse(event: PGEvent): CanGoForwardWebviewPGEvent? {
            val payload = BaseRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                CanGoForwardWebviewPGEvent(it).apply {
                    this.clone(event)
                }
            }
        }
    }
}
