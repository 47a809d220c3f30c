/*
 * Records the raw y position where a touch on the web view starts and, when the touch ends, gives
 * the touched view focus if it does not have it. It also acts as a soft keyboard state listener.
 */
package com.bralanor.pgwebview.custom

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

class PGSoftKeyboardStateHandler internal constructor(
    // The webview for which the keyboard is getting handled
    private val webView: WebView,
    // The webviewviews parents view
    private val parent: ViewGroup
) : SoftKeyboardStateWatcher.SoftKeyboardStateListener, View.OnTouchListener {

    // The y position of the webview
    private var webViewY = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            // Masking with ACTION_MASK strips the pointer index bits, so only the plain down and
            // up actions match here.
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> webViewY = event.rawY.toInt()
                MotionEvent.ACTION_UP -> if (v!!.hasFocus().not()) {
                    v.requestFocus()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
