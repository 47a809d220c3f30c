/*
 * Holds a network outcome; every field, even the success flag, may be null.
 */
package com.bralanor.pgnetwork.communication.events

data class NetworkResponsePayload(
    val result: Any?,
    val errorCode: Int?,
    val errorMsg: String?,
    val isSuccess: Boolean?,
)
