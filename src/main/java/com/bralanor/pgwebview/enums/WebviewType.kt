/*
 * Lists the WebView layout modes: fullscreen, window, two popup variants, and UNDEFINED.
 */
package com.bralanor.pgwebview.enums

enum class WebviewType {
    FULLSCREEN,
    WINDOW,
    POPUP,
    MIN_MAX_POPUP,
    UNDEFINED

}
