/*
 * Carries just a socket ID and a per-instance, generated-unless-given identifier.
 */
package com.bralanor.pgwebsocket.communication.events.parser

import com.bralanor.pgwebsocket.UuidProvider

data class SocketWithoutMessageRequest(var socketID: Int, var uniqueUUID: String = UuidProvider.Default.generate())
