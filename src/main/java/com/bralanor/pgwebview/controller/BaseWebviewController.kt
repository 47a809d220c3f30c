/*
 * Base for webview controllers that relays webview events to the client through the manager
 * callback.
 */
package com.bralanor.pgwebview.controller

import com.bralanor.pgwebview.WebviewManagerCallbacks
import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

abstract class BaseWebviewController(val managerCallback: WebviewManagerCallbacks?) :
    WebviewController {
    fun updateToClientEvent(
        webviewId: String,
        eventType: WebviewEventType,
        extraJson: JSONObject? = null,
        success: Boolean = true
    ) {
        // Passes the id, event type and JSON on to the callback; when no callback was given, the
        // call does nothing.
        managerCallback?.onWebviewEvent(webviewId, eventType, extraJson)
    }
}
