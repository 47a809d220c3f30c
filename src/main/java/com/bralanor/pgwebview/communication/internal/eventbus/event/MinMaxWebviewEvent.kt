/*
 * Reports a MinMax webview event by id and type, optionally carrying extra JSON and the PGWebView
 * instance itself, both null unless given.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

data class MinMaxWebviewEvent(
    val id: String,
    val eventType: WebviewEventType,
    val extraJson: JSONObject? = null,
    val pgWebView: PGWebView? = null
) : BaseWebviewEvent()
