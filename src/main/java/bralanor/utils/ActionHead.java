/*
 * Shows an ImageButton as an on-screen head, either as a system overlay window or inside a given
 * FrameLayout, and reports quick taps to a listener. Each constructor picks an ActionHeadHandler
 * once, based on whether a parent is passed. Every later add, remove and position query goes
 * through that handler. show() stores the listener, has the handler place the button on screen and
 * then attaches the touch listener, so taps are reported only after show().
 */
package bralanor.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class ActionHead {

    private static final String LOG_TAG = ActionHead.class.getSimpleName();

    /**
     * Created once per instance and handed to the handler, which is the one that puts it on screen
     * and removes it.
     */
    private ImageButton button = null;
    private EventListener eventListener = null;
    private ActionHeadHandler handler = null;

    private Activity activity;

    public interface EventListener {

        public void onChatHeadClicked(ActionHead self);

    }

    /**
     * Hides where the button lives: each implementation receives the button in its constructor,
     * and getCurrentX/Y report positions in that implementation's own coordinates.
     */
    public interface ActionHeadHandler {

        void add(ActionHead self);

        void remove(ActionHead self);

        void updatePosition(ActionHead self, float x, float y);

        float getCurrentX();

        float getCurrentY();

    }

    public ActionHead(Activity activity, int resID, FrameLayout parent) {
        this.activity = activity;

        button = new ImageButton(activity);
        button.setBackgroundResource(resID);

        // A null parent selects the window-manager overlay; otherwise the button becomes a child
        // of parent, and both handlers size it from the same dimension resources.
        this.handler = parent == null ? new ActionHeadHandlerForWindow(activity, activity.getWindowManager(), button)
                : new ActionHeadHandlerForViewGroup(activity, parent, button);
    }

    /**
     * Same as the resource constructor, except that the background comes from a Drawable.
     */
    public ActionHead(Activity activity, Drawable drawable, FrameLayout parent) {
        this.activity = activity;

        button = new ImageButton(activity);
        button.setBackground(drawable);

        this.handler = parent == null ? new ActionHeadHandlerForWindow(activity, activity.getWindowManager(), button)
                : new ActionHeadHandlerForViewGroup(activity, parent, button);
    }

    public void show(EventListener eventListener) {
        this.eventListener = eventListener;
        handler.add(this);
        button.setOnTouchListener(new TouchListener());
    }

    public void dismiss() {
        if (button != null) {
            handler.remove(this);
        }
    }


    /**
     * Records the start of each gesture and treats a quick release as a click; it never moves the
     * button itself.
     */
    private class TouchListener implements View.OnTouchListener {
        private float initialX;
        private float initialY;
        private float initialTouchX;
        private float initialTouchY;
        private long actionBeginTime = 0;
        /**
         * In milliseconds; the release must come strictly sooner than this after the press to
         * count as a tap.
         */
        private static final int MAX_QUALIFYING_DURATION_FOR_TAP = 200;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remember the initial position.
                    actionBeginTime = System.currentTimeMillis();
                    // Starting position in the handler's coordinates, captured together with the
                    // raw screen touch point.
                    initialX = handler.getCurrentX();
                    initialY = handler.getCurrentY();
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Check the duration between the ACTION_DOWN and ACTION_UP.
                    // If the gesture was quick enough, then we treat them as Tap event.
                    long currentTime = System.currentTimeMillis();
                    // For example, down at 1000 ms and up at 1150 gives 150, a tap; up at 1200
                    // gives 200, which fails the strict less-than test.
                    long difference = currentTime - actionBeginTime;
                    // A listener passed to show() as null turns taps into no-ops instead of a
                    // NullPointerException.
                    if (difference < MAX_QUALIFYING_DURATION_FOR_TAP &&
                            eventListener != null) {
                        eventListener.onChatHeadClicked(ActionHead.this);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        }
    }
}
