/*
 * Keeps the content view's first child exactly as tall as the window's visible display frame, so
 * it shrinks when part of the window is covered, for example by the soft keyboard. A global layout
 * listener recomputes the visible height after each layout pass, and the child's layout height is
 * rewritten only when that value changes.
 */
package com.bralanor.pgwebview.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

public class AndroidBug5497Workaround(private val activity: Activity): Any() {

    private val mChildOfContent: View?
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams?

    companion object {
        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
        fun assistActivity(activity: Activity) {
            // The new instance is not stored, but the layout listener's lambda refers to it, so it
            // stays alive as long as the listener.
            AndroidBug5497Workaround(activity)
        }
    }

    init {
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        // The listener fires after every layout pass in the child's view tree.
        mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent?.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // Resizing calls requestLayout, which triggers another layout pass. This comparison stops
        // the loop once the height is stable.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams?.height = usableHeightNow
            mChildOfContent?.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * Visible height is the frame's bottom minus its top. For example, top 63 and bottom 1920 give
     * 1857.
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }
}
