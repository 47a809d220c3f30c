package com.bralanor.pglocation.communication

/**
 * A communication interface to send responses to the caller (client applications
 * in this case )
 */
interface CommunicationInterface {
    /**
     * Sends response to the caller
     * @param isSuccess represents if the request succeeded
     * @param res item which is to be sent back to the caller
     * @param errorCode in case of error send code
     * @param errorMsg in case of error, send a human readable error message
     * @param requestID to differentiate between requests
     */
    fun sendResponseEvent(
        isSuccess: Boolean,
        res: Any?,
        errorCode: String? = null,
        errorMsg: String? = null,
        requestID: String
    )
}
