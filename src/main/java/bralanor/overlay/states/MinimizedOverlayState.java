/*
 * Handles a hidden overlay that still exists. Maximize and destroy only call OverlayController;
 * the move to MAXIMIZED or CLOSED waits until the overlay reports the matching event. A create
 * call either resumes the hidden overlay, when the transaction accepts the URL, or reports an
 * error through the callback. A repeated minimize is only logged.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.OverlayController;
import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class MinimizedOverlayState implements IExtendedOverlayHandler, IOverlayLifecycleCallback {
    /**
     * Sent as an Error to the callback when a create call names a URL that the current transaction
     * will not resume.
     */
    private static final String ERROR_MSG_MULTIPLE_INSTANCE = "Only one instance of overlay can be initiated, please  complete the action pending or close the overlay";
    private static final String LOG_TAG = MinimizedOverlayState.class.getSimpleName();
    private static final OverlayState state = OverlayState.MINIMIZED;
    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayDataSource dataSource;
    private IOverlayLifecycleCallback lifecycleCallback;


    /**
     * dataSource must be set first, or this throws NullPointerException. When the transaction
     * resumes the URL, the overlay is unhidden. Otherwise, with no callback set, the call has no
     * visible effect.
     */
    @Override
    public void createOverlayWithURL(Activity context, String type, String url) {
        // Reopen the minimized overlay if it belongs to the same transaction, otherwise reject a second one
        if (dataSource.getOverlayTransactionDetails().shouldResume(url)) {
            maximizeOverlay();
        } else {
            if (lifecycleCallback != null) {
                lifecycleCallback.onError(new Error(ERROR_MSG_MULTIPLE_INSTANCE));
            }
        }
    }

    @Override
    public void destroyOverlayIfExists() {
        // No transition here; CLOSED is reached when the overlay reports onOverlayClosed.
        OverlayController.getInstance().destroyOverlay();
    }

    @Override
    public void minimizeOverlay() {
        // Already minimized, so this only logs; it does not throw.
        Log.e(LOG_TAG, "minimize overlay called on invalid state : minimize");
    }

    @Override
    public void maximizeOverlay() {
        // Only unhides the overlay; the state becomes MAXIMIZED when onOverlayMaximized arrives.
        OverlayController.getInstance().unhideOverlay();
    }

    @Override
    public void setData(String key, String value) {
        data.put(key, value);
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        this.lifecycleCallback = callback;
        // Registering this state with the controller lets unhide and close events drive the
        // transitions below.
        OverlayController.getInstance().setOverlayLifecycleCallback(this);
    }

    @Override
    public void setOverlayStateChangedListener(OverlayStateChangedListener listener) {
        this.overlayStateChangedListener = listener;
    }

    @Override
    public void setDataSource(IOverlayDataSource ds) {
        this.dataSource = ds;
    }

    @Override
    public void onOverlayVisible(boolean newCreation) {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayVisible(newCreation);
        }
    }

    /**
     * Forwarded only; the overlay is already minimized.
     */
    @Override
    public void onOverlayMinimized() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayMinimized();
        }
    }

    /**
     * Completes maximizeOverlay: the caller is told first, then the state moves to MINIMIZED to
     * MAXIMIZED.
     */
    @Override
    public void onOverlayMaximized() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayMaximized();
        }
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.MAXIMIZED, false);
        }
    }

    @Override
    public void onOverlayClosed() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayClosed();
        }
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.CLOSED, false);
        }
    }

    @Override
    public void onURLLoaded(String newURL) {
        if (lifecycleCallback != null) {
            lifecycleCallback.onURLLoaded(newURL);
        }
    }

    @Override
    public void onError(Error e) {
        if (lifecycleCallback != null) {
            lifecycleCallback.onError(e);
        }
    }
}
