package com.bralanor.pgwebview.communication.internal.eventbus.event

/**
 * This is base class of Webview event
 * This will be extended by Minmax, overlay, fullscreen events
 */
open class BaseWebviewEvent
