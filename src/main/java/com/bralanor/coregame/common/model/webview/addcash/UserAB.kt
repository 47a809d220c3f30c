/*
 * Holds a Long timer, zero by default, and an optional nested list of integer lists.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class UserAB(
    var ABExpErrorMsgDelayTimer: Long = 0,
    val pathList:List<List<Int>>? = null
)
