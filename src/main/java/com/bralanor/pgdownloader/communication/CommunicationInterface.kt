/*
 * Declares one callback that reports an event's success, response, optional error details and
 * event type.
 */
package com.bralanor.pgdownloader.communication

interface CommunicationInterface {
    fun sendResponseEvent(
        success: Boolean,
        response: Any?,
        error: String? = null,
        errorMsg: String? = null,
        eventType: String?,
    )
}
