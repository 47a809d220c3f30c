/*
 * Callback through which WindowWebView hands each of its events to its host.
 */
package com.bralanor.pgwebview.custom

import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent

interface WindowWebviewCommInterface {
    fun onEventReceived(event: WindowWebviewEvent)
}
