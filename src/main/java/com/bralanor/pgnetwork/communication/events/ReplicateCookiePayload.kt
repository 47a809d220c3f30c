/*
 * Carries an old and a new domain, a URL and optional cookie strings.
 */
package com.bralanor.pgnetwork.communication.events

data class ReplicateCookiePayload(
    val oldDomain: String,
    val newDomain: String,
    val url: String,
    val cookieArray: Array<String>? = null
)
