/*
 * Shows the head's view as its own system alert window through WindowManager and moves it by
 * rewriting the x and y of its layout params. The same params object is kept so that position
 * reads match what the window manager last received.
 */
package bralanor.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.my11circle.android.R;

class ActionHeadHandlerForWindow implements ActionHead.ActionHeadHandler {

    private final Activity activity;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private final View view;

    ActionHeadHandlerForWindow(Activity activity, WindowManager windowManager, View actionHead) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.view = actionHead;
        // TYPE_SYSTEM_ALERT draws above other apps' windows, and FLAG_NOT_FOCUSABLE lets key input
        // keep going to the windows beneath.
        this.layoutParams = new WindowManager.LayoutParams((int) activity.getResources().getDimension(R.dimen.action_head_width),
                (int) activity.getResources().getDimension(R.dimen.action_head_height),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With this gravity, x is an offset from the left edge and y an offset from the vertical
        // centre, so y = 0 keeps the head centred.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    @Override
    public void add(ActionHead self) {
        windowManager.addView(view, layoutParams);
    }

    @Override
    public void remove(ActionHead self) {
        // Removes the window synchronously instead of queuing the removal.
        windowManager.removeViewImmediate(view);
    }

    @Override
    public void updatePosition(ActionHead self, float x, float y) {
        // The casts truncate toward zero, so 12.9 becomes 12 and -3.7 becomes -3; getCurrentX then
        // returns the truncated value, not the one passed in.
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        // Changing the params alone has no effect on screen; updateViewLayout applies them.
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    public float getCurrentX() {
        return layoutParams.x;
    }

    @Override
    public float getCurrentY() {
        return layoutParams.y;
    }
}
