/*
 * Lets controllers report webview events back to the manager by id.
 */
package com.bralanor.pgwebview

import com.bralanor.pgwebview.enums.WebviewEventType

import org.json.JSONObject

interface WebviewManagerCallbacks {
    fun onWebviewEvent(webviewId: String, eventType: WebviewEventType, extraJson: JSONObject?)
}
