/*
 * Pairs a socket ID and message with an ID that UuidProvider.Default generates unless supplied.
 */
package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.UuidProvider

data class SocketWithMessageRequest(var socketID: Int, var msg: String, var uniqueUUID: String = UuidProvider.Default.generate())
