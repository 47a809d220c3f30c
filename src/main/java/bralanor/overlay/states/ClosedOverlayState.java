/*
 * Handles commands while no overlay exists. Creating or maximizing asks the listener to move to
 * INIT and does not build anything itself. Destroy and minimize are rejected with an exception.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class ClosedOverlayState implements IExtendedOverlayHandler {
    private static final String LOG_TAG = ClosedOverlayState.class.getSimpleName();
    /**
     * Kept only in this object: unlike the other states, Closed does not forward data to
     * OverlayController.
     */
    private final Map<String, String> data = new HashMap<>();
    private static final OverlayState state = OverlayState.CLOSED;
    private OverlayStateChangedListener overlayStateChangedListener;
    private IOverlayDataSource dataSource;
    private IOverlayLifecycleCallback lifecycleCallback;

    /**
     * Only requests CLOSED to INIT with newCreation true; the url and type are not used here. If
     * no listener is set, the call does nothing.
     */
    @Override
    public void createOverlayWithURL(Activity context, String type, String url) throws IllegalArgumentException, IllegalStateException {
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.INIT, true);
        }
    }

    @Override
    public void destroyOverlayIfExists() throws IllegalStateException {
        String message = "destroy called on invalid state";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }

    @Override
    public void minimizeOverlay() throws IllegalStateException {
        String message = "minimize called on invalid state";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }

    /**
     * Logs an error but does not throw, and requests the same move to INIT as create does.
     */
    @Override
    public void maximizeOverlay() throws IllegalStateException {
        String message = "maximize called on invalid state";
        Log.e(LOG_TAG, message);
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.INIT, true);
        }
    }

    @Override
    public void setData(String key, String value) {
        data.put(key, value);
    }

    /**
     * Stored only; this state does not register with OverlayController, so it receives no overlay
     * events.
     */
    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        this.lifecycleCallback = callback;
    }

    @Override
    public void setOverlayStateChangedListener(OverlayStateChangedListener listener) {
        this.overlayStateChangedListener = listener;
    }

    @Override
    public void setDataSource(IOverlayDataSource ds) {
        this.dataSource = ds;
    }

}
