package com.bralanor.pgwebview.custom

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the visible frame of the view's window and tells its listeners when the soft keyboard
 * opens (the visible height shrinks by more than a quarter of the root height) or closes.
 */
class SoftKeyboardStateWatcher(private val activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}
        fun onSoftKeyboardClosed() {}
    }

    private val listeners = mutableListOf<SoftKeyboardStateListener>()
    private var isSoftKeyboardOpened = false

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        activityRootView.getWindowVisibleDisplayFrame(r)
        val rootHeight = activityRootView.rootView.height
        val heightDiff = rootHeight - (r.bottom - r.top)
        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true
            listeners.forEach { it.onSoftKeyboardOpened(heightDiff) }
        } else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4) {
            isSoftKeyboardOpened = false
            listeners.forEach { it.onSoftKeyboardClosed() }
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }
}
