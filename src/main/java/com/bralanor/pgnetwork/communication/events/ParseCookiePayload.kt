/*
 * Carries cookie strings for one host together with a remember-me flag.
 */
package com.bralanor.pgnetwork.communication.events

data class ParseCookiePayload(
    val cookieArray: Array<String>,
    val isRememberMe: Boolean,
    val host: String
)
