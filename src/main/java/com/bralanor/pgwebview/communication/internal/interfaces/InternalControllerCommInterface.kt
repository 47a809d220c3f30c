/*
 * Declares the single entry point through which internal components hand webview events on.
 */
package com.bralanor.pgwebview.communication.internal.interfaces

import com.bralanor.pgwebview.communication.internal.eventbus.event.BaseWebviewEvent

interface InternalControllerCommInterface {
    fun emitWebviewEvents(event: BaseWebviewEvent)
}
