/*
 * Shows a floating image button as a panel window over an activity and reports quick taps on it.
 * The constructor creates the button from resID and wraps it in ActionHeadHandlerForWindow, which
 * owns the window layout params and does every add, remove and move through the activity's
 * WindowManager. show attaches the view and installs a touch listener, and dismiss detaches it
 * again. The layout params are the single source of position, so getCurrentX and getCurrentY
 * return whatever updatePosition last set.
 */
package com.bralanor.dynamicrc.unitymodule.webview.data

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
class MinMaxActionHead(val act: Activity, val resID: Int) {
    private var activity: Activity? = act
    private val TAG = "MinMaxActionHead"
    private var button:  ImageButton? = null
    /**
     * Public, so callers can swap in another ActionHeadHandler; the init block sets the
     * window-based one.
     */
    var handler: ActionHeadHandler? = null

    interface ActionHeadHandler {
        fun add(actionHead: MinMaxActionHead)
        fun getCurrentX(): Float
        fun getCurrentY(): Float
        fun remove(actionHead: MinMaxActionHead)
        fun updatePosition(actionHead: MinMaxActionHead, x: Float, y: Float)
    }

    class ActionHeadHandlerForWindow(private val headHandlerActivity: Activity?, private val windowManager: WindowManager?, private val view: View?) :
        MinMaxActionHead.ActionHeadHandler {
        private val layoutParams: WindowManager.LayoutParams

        /**
         * headHandlerActivity is dereferenced with !!, so building this handler with a null
         * activity throws. The size comes from the action_head_width and action_head_height
         * dimens.
         */
        init {
            val width: Int =
                headHandlerActivity!!.getResources().getDimension(R.dimen.action_head_width).toInt()
            val height: Int =
                headHandlerActivity.getResources().getDimension(R.dimen.action_head_height).toInt()

            // A panel window sits on the activity's window, and FLAG_NOT_FOCUSABLE keeps key input
            // with the activity. TRANSLUCENT allows a see-through background.
            val lp = WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
            // With this gravity, x is an offset from the left edge and y from the vertical center,
            // so y = 0 keeps the head centered.
            lp.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            layoutParams = lp
        }

        override fun add(actionHead: MinMaxActionHead) {
            // Adds the same view each time. Calling show again without dismiss in between makes
            // WindowManager reject a view that is already added.
            windowManager?.addView(view, layoutParams)
        }

        override fun remove(actionHead: MinMaxActionHead) {
            windowManager?.removeViewImmediate(view)
        }

        override fun updatePosition(actionHead: MinMaxActionHead, x: Float, y: Float) {
            // Float positions are cut to whole pixels, for example 12.9 becomes 12.
            layoutParams.x = x.toInt()
            layoutParams.y = y.toInt()
            windowManager?.updateViewLayout(view, layoutParams)
        }

        override fun getCurrentX(): Float {
            return layoutParams.x.toFloat()
        }

        override fun getCurrentY(): Float {
            return layoutParams.y.toFloat()
        }
    }

    interface EventListener {
        fun onChatHeadClicked(actionHead: MinMaxActionHead?)
    }

    var eventListener: EventListener? = null


    init {
        this.button =  ImageButton(act)
        this.button!!.setBackgroundResource(resID)

        // The button itself is the view the handler adds, moves and removes.
        this.handler = ActionHeadHandlerForWindow(activity, activity?.getWindowManager(), this.button!!);
    }

    fun dismiss() {
        // The button is set in init, so in practice dismiss always forwards to the handler.
        if(button != null) {
            handler?.remove(this)
        }
    }

    fun show(listener: EventListener) {
        this.eventListener = listener
        this.handler?.add(this)

        if(button != null) {
            this.button!!.setOnTouchListener(object  : View.OnTouchListener {
                private var initialX = 0f
                private var initialY = 0f
                private var initialTouchX = 0f
                private var initialTouchY = 0f
                private var actionBeginTime: Long = 0

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            actionBeginTime = System.currentTimeMillis()
                            // Reads the start position from the handler, which is (0, 0) until
                            // updatePosition has been called.
                            initialX = handler!!.getCurrentX()
                            initialY = handler!!.getCurrentY()
                            initialTouchX = event.rawX
                            initialTouchY = event.rawY
                        }
                        MotionEvent.ACTION_UP -> {
                            val actionEndTime = System.currentTimeMillis()
                            // A tap counts as a click when down and up are under 200 ms apart. For
                            // example, down at 1000 and up at 1150 is a click, while up at 1200 is
                            // not.
                            if (actionEndTime - actionBeginTime < 200) {
                                if (eventListener != null) {
                                    eventListener?.onChatHeadClicked(this@MinMaxActionHead)
                                }
                            }
                        }
                    }
                    // Returning false leaves each event to the button's own touch handling too.
                    return false
                }
            })
        }
    }
}
