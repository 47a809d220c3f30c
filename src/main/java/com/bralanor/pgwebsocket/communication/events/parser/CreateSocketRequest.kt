/*
 * Describes a request to open a socket to a host with an initial message, with default pong,
 * heartbeat and timeout settings.
 */
package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.UuidProvider

/**
 * Each instance calls UuidProvider.generate() for its own UUID unless a caller passes one in.
 */
internal data class CreateSocketRequest(
    var socketID: Int,
    var hostURL: String,
    var msg: String,
    var pongInterval: Long = 2000,
    var heartbeatInterval: Long = 2000,
    var heartbeatResponse: Int = 2097154,
    var connectionTimeout: Int = 30000,
    var uniqueUUID: String = UuidProvider.generate()
)
