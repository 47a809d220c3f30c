package com.bralanor.pgstorage.communication

/**
 * This is an interface for sending response to Platform.
 */
interface CommunicationInterface {
    /**
     * This method is used for sending response to Platform
     */
    fun sendResponseEvent(
        success: Boolean,
        result: Any?,
        errorCode: String? = null,
        errorMsg: String? = null,
        requestID:String
    )
}
