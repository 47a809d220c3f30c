/*
 * Describes one event from a webview: its id, event type, optional JSON details and the WebView
 * object itself.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

import android.webkit.WebView
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

data class WindowWebviewEvent(val id: String, val eventType: WebviewEventType, val extraJson: JSONObject? = null, val pgWebView: WebView? = null):
    BaseWebviewEvent()
