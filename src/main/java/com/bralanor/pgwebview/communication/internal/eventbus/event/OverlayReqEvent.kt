/*
 * Carries an overlay request: the webview id, the request type and an optional JSON payload.
 */
package com.bralanor.pgwebview.communication.internal.eventbus.event

import com.bralanor.pgwebview.enums.WebReqEventType
import org.json.JSONObject

data class OverlayReqEvent(
    val id: String,
    val webReqEventType: WebReqEventType,
    val payload: JSONObject? = null
)
