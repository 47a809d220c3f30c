/*
 * Callback contract for reporting a contact result under its request's id.
 */
package com.bralanor.pgcontact.communication

interface CommunicationInterface {

    fun sendResponseEvent(
        isSuccessful: Boolean,
        data: Any?,
        errorCode: String? = null,
        errorMessage: String? = null,
        requestID:String
    )

}
