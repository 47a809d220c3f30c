/*
 * Carries a string payload for a named JavaScript callback of one webview.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

data class JsInterfaceInternalEvent(
    val webviewId: String,
    val jsCallBackName: String,
    val payload: String
)
