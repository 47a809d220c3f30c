/*
 * Holds one request's outcome with the same fields that sendResponseEvent takes.
 */
package com.bralanor.pglocation.communication.events

data class InternalLocationResponse(
    val isSuccess: Boolean,
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null,
    val requestID: String
)
