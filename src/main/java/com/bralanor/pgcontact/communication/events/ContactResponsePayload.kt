/*
 * Wraps a contact result with an optional error code and message, both null unless given.
 */
package com.bralanor.pgcontact.communication.events

data class ContactResponsePayload(
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
