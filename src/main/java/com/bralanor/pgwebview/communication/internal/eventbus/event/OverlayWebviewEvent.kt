/*
 * Reports an overlay webview event by id and type, optionally with extra JSON and the PGWebView;
 * isSuccess defaults to true, so a failure must pass false.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

data class OverlayWebviewEvent(
    val id: String,
    val eventType: WebviewEventType,
    val extraJson: JSONObject? = null,
    val pgWebView: PGWebView? = null,
    val isSuccess: Boolean = true
) : BaseWebviewEvent()
