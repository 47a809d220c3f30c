/*
 * Wraps a single optional string, data, which defaults to null when omitted.
 */
package com.bralanor.pgnetwork.communication.events

data class RemoveCookiePayload(
    val data: String? = null
)
