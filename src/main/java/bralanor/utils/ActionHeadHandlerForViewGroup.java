/*
 * Places the head's view as a child of a FrameLayout and positions it by setting the view's own X
 * and Y, which are also read back as the current position.
 */
package bralanor.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.my11circle.android.R;

class ActionHeadHandlerForViewGroup implements ActionHead.ActionHeadHandler {

    private final Activity activity;
    private final FrameLayout parent;
    private final FrameLayout.LayoutParams layoutParams;
    private final View view;

    ActionHeadHandlerForViewGroup(Activity activity, FrameLayout parent, View view) {
        this.activity = activity;
        this.parent = parent;
        this.view = view;
        // getDimension returns pixels as a float, and the int cast drops the fraction, so 56.7
        // becomes 56.
        this.layoutParams = new FrameLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.action_head_width),
                (int) activity.getResources().getDimension(R.dimen.action_head_height), PixelFormat.TRANSLUCENT);
        // Because it is assigned after construction, this gravity is the one in effect: left edge,
        // vertically centred in the parent.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    @Override
    public void add(ActionHead self) {
        parent.addView(view, layoutParams);
    }

    @Override
    public void remove(ActionHead self) {
        parent.removeView(view);
    }

    @Override
    public void updatePosition(ActionHead self, float x, float y) {
        // setX/setY place the view relative to the parent's left and top regardless of gravity,
        // and getCurrentX/Y read back these same values.
        view.setX(x);
        view.setY(y);
    }

    @Override
    public float getCurrentX() {
        return view.getX();
    }

    @Override
    public float getCurrentY() {
        return view.getY();
    }

}
