package com.bralanor.pgwebsocket

import java.util.UUID

/** Gives the default uniqueUUID of the socket requests. */
interface UuidProvider {
    fun generate(): String

    companion object Default : UuidProvider {
        override fun generate(): String = UUID.randomUUID().toString()
    }
}
