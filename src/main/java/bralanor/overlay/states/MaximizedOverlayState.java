/*
 * Handles a fully shown overlay. Caller commands act on OverlayController first and then ask the
 * listener to move to CLOSED or MINIMIZED. Overlay events for minimize and close make the same
 * moves, so changes that start in the overlay also update the state. Creating another overlay here
 * is rejected.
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

public class MaximizedOverlayState implements IExtendedOverlayHandler, IOverlayLifecycleCallback {
    private static final String LOG_TAG = MaximizedOverlayState.class.getSimpleName();
    private static final OverlayState state = OverlayState.MAXIMIZED;
    private final Map<String, String> data = new HashMap<>();
    private IOverlayLifecycleCallback lifecycleCallback = null;
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayDataSource dataSource = null;

    @Override
    public void createOverlayWithURL(Activity context, String type, String url) throws IllegalArgumentException {
        String message = "create overlay called on invalid state";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }


    @Override
    public void destroyOverlayIfExists() {
        // The controller removes the overlay before the state becomes CLOSED, so CLOSED is reached
        // only after the destroy call returns.
        OverlayController.getInstance().destroyOverlay();
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.CLOSED, false);
        }
    }

    @Override
    public void minimizeOverlay() {
        // Hides the overlay and moves straight to MINIMIZED, without waiting for an overlay event.
        OverlayController.getInstance().hideOverlay();
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.MINIMIZED, false);
        }
    }

    @Override
    public void maximizeOverlay() {
        String message = "maximize called on invalid state";
        Log.e(LOG_TAG, message);
    }

    @Override
    public void setData(String key, String value) {
        data.put(key, value);
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        this.lifecycleCallback = callback;
        // Registers this state with the controller so that overlay events reach it while
        // maximized.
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
     * Handles a minimize that starts in the overlay: the caller is told first, then the state
     * moves to MINIMIZED.
     */
    @Override
    public void onOverlayMinimized() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayMinimized();
        }
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.MINIMIZED, false);
        }
    }

    @Override
    public void onOverlayMaximized() {
    }

    /**
     * The caller is told about the close before the state moves to CLOSED.
     */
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
