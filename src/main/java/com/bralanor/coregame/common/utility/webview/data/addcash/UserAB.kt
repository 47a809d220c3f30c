/*
 * ABExpErrorMsgDelayTimer is mutable and starts at zero, while pathList is a read-only, nullable
 * list of Int lists.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class UserAB(
    var ABExpErrorMsgDelayTimer: Long = 0L,
    val pathList: List<List<Int>>? = null
)
