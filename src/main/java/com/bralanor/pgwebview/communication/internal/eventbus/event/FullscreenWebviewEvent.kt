/*
 * Reports a fullscreen webview event by id and type; isSuccess defaults to true, so a failure must
 * pass false explicitly.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebviewEventType
import org.json.JSONObject

data class FullscreenWebviewEvent(
    val id: String,
    val eventType: WebviewEventType,
    val extraJson: JSONObject? = null,
    val isSuccess: Boolean = true
) : BaseWebviewEvent()
