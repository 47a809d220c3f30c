/*
 * Mutable holder of login, user and ssid values, each defaulting to empty or zero.
 */
package com.bralanor.coregame.common.pc.models

data class UserParams(
    var loginId: String = "",
    var ssid: String = "",
    var userId: Long = 0,
    var userName: String = ""
)
