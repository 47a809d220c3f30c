/*
 * Same fields as InternalLocationResponse minus requestID; both error fields default to null.
 */
package com.bralanor.pglocation.communication.events

data class LocationResponsePayload(
    val isSuccess: Boolean,
    val result: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
