/*
 * Pairs a socket operation's result with its request UUID and socket id; the error code and
 * message default to null.
 */
package com.bralanor.pgwebsocket.communication.events

internal data class InternalWebSocketResponse(
    var uniqueUUID: String,
    var socketId: Int,
    var result: String,
    val errorCode : String ?= null,
    val errorMsg : String ?= null
)
