/*
 * Floats an image button over an activity as a small panel window and passes quick taps on it to a
 * listener. The constructor builds the button from a drawable resource and wraps it in a
 * window-backed handler, which owns the layout params and makes the add, move and remove calls on
 * the activity's WindowManager. Callers call show to attach the button and install tap detection,
 * then dismiss to take it off the window. The handler's position getters read the same params that
 * updatePosition writes.
 */
package com.bralanor.coregame.common.model.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import com.bralanor.coregame.R

@SuppressLint("ClickableViewAccessibility")
class MinMaxActionHead(act: Activity, val resID: Int) {
    private val TAG = "MinMaxActionHead"
    val act : Activity = act
    private var button: ImageButton = ImageButton(act)
    var handler: ActionHeadHandler? = null
    var eventListener: EventListener? = null
    init {
        button.setBackgroundResource(resID)
        // The handler is created once here, so show, dismiss and the touch code all work on the
        // same button and params.
        handler = ActionHeadHandlerForWindow(act, act.windowManager, button!!)
    }

    /**
     * Receives only taps that pass the 200 ms test in show.
     */
    interface EventListener {
        fun onChatHeadClicked(actionHead: MinMaxActionHead)
    }

    /**
     * Removes the button synchronously; it expects show to have added it to the window first.
     */
    fun dismiss() {
        if (button != null) {
            handler!!.remove(this)
        }
    }

    fun show(listener: EventListener) {
        eventListener = listener
        if (handler != null) {
            handler?.add(this)
        }

        // Tap handling: a quick press and release counts as a click
        button?.setOnTouchListener(object : View.OnTouchListener {
            private var initialX = 0f
            private var initialY = 0f
            private var initialTouchX = 0f
            private var initialTouchY = 0f
            private var actionBeginTime: Long = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The press time is the reference for the click test on release.
                        actionBeginTime = System.currentTimeMillis()
                        initialX = handler!!.currentX
                        initialY = handler!!.currentY
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                    }
                    // Example: a press at 1000 ms and a release at 1150 ms give 150 < 200, so the
                    // listener fires; a release at 1250 ms gives 250 and nothing happens. Movement
                    // in between is not checked.
                    MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - (actionBeginTime) < 200L
                        && eventListener != null
                    ) {
                        eventListener?.onChatHeadClicked(this@MinMaxActionHead)
                    }
                }
                // Returning false leaves the event to the button's own touch handling instead of
                // consuming it here.
                return false
            }
        })
    }

    interface ActionHeadHandler {

        val currentX: Float
        val currentY: Float
        fun updatePosition(actionHead: MinMaxActionHead, x: Float, y: Float)

        fun add(actionHead: MinMaxActionHead)
        fun remove(actionHead: MinMaxActionHead)
    }

    class ActionHeadHandlerForWindow(private val headHandlerActivity: Activity?, private val windowManager: WindowManager?, private val view: View?) : ActionHeadHandler {
        private var layoutParams: WindowManager.LayoutParams? = null

        init {
            val w = headHandlerActivity!!.resources.getDimension(R.dimen.action_head_width).toInt()
            val h = headHandlerActivity!!.resources.getDimension(R.dimen.action_head_height).toInt()
            // The panel type places the window above the activity's window, and FLAG_NOT_FOCUSABLE
            // keeps key input and focus with the windows behind it.
            val params = WindowManager.LayoutParams(w, h, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            // x and y start at 0, so the head first appears at the left edge, vertically centred.
            // Later x and y values are offsets from that anchor.
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            layoutParams = params
        }

        override val currentX: Float
            get() = layoutParams!!.x.toFloat()

        override val currentY: Float
            get() = layoutParams!!.y.toFloat()


        /**
         * Floats are truncated toward zero, so 12.9 becomes 12. The change applies to the view
         * that add already put on the window.
         */
        override fun updatePosition(actionHead: MinMaxActionHead, x: Float, y: Float) {
            layoutParams?.x = x.toInt()
            layoutParams?.y = y.toInt()
            windowManager?.updateViewLayout(view, layoutParams)
        }

        override fun add(actionHead: MinMaxActionHead) {
            windowManager?.addView(view, layoutParams)
        }

        override fun remove(actionHead: MinMaxActionHead) {
            windowManager?.removeViewImmediate(view)
        }

    }

}
