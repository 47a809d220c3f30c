/*
 * Carries the id, action and metaData of a close request, with metaData defaulting to the string
 * "{}".
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

data class CloseWebViewRequest(val id: String, val action: String, val metaData: String = "{}")
