/*
 * Handles the INIT state, where the overlay is being built. Create parses the type and asks
 * OverlayController to build the overlay. The only transition out of INIT happens when the overlay
 * reports it is visible: this object, registered as the controller's callback, then requests a
 * move to MAXIMIZED. Destroy, minimize and maximize are rejected with IllegalStateException, and
 * other events pass straight through to the caller's callback.
 */
package bralanor.overlay.states;

import android.app.Activity;
import android.util.Log;

import bralanor.overlay.OverlayController;
import bralanor.overlay.OverlayType;
import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;

import java.util.HashMap;
import java.util.Map;

public class InitOverlayState implements IExtendedOverlayHandler, IOverlayLifecycleCallback {

    private final static String LOG_TAG = InitOverlayState.class.getSimpleName();
    private final static OverlayState state = OverlayState.INIT;
    private final Map<String, String> data = new HashMap<>();
    private OverlayStateChangedListener overlayStateChangedListener = null;
    private IOverlayDataSource dataSource;
    private IOverlayLifecycleCallback lifecycleCallback;

    @Override
    public void createOverlayWithURL(Activity context, String type, String url) throws IllegalStateException, IllegalArgumentException {
        // valueOf needs an exact constant name, such as IOverlayHandler.OVERLAY_TYPE_ACTIONABLE
        // ("ACTIONABLE"). Any other text throws IllegalArgumentException, and null throws
        // NullPointerException, before the controller is called.
        OverlayType overlayType = OverlayType.valueOf(type);
        OverlayController.getInstance().createOverlay(context, url, overlayType, true);
    }

    @Override
    public void destroyOverlayIfExists() throws IllegalStateException {
        String message = "destroy overlay called on incorrect state : Init";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }

    @Override
    public void minimizeOverlay() {
        String message = "minimize overlay called on incorrect state : Init";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }

    @Override
    public void maximizeOverlay() {
        String message = "maximize overlay called on incorrect state : Init";
        Log.e(LOG_TAG, message);
        throw new IllegalStateException(message);
    }

    @Override
    public void setData(String key, String value) {
        data.put(key, value);
        // The local copy and the controller copy are both updated, so the overlay receives the
        // value as soon as it is set.
        OverlayController.getInstance().setData(key, value);
    }

    @Override
    public void setLifecycleCallback(IOverlayLifecycleCallback callback) {
        this.lifecycleCallback = callback;
        // Registers this state, not the caller's callback, with the controller, so every overlay
        // event passes through here first and can drive a transition.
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
        // The callback is read before the listener runs, so the event goes to the callback that
        // was set when it arrived.
        IOverlayLifecycleCallback callback = lifecycleCallback;
        if (overlayStateChangedListener != null) {
            overlayStateChangedListener.onOverlayStateChanged(state, OverlayState.MAXIMIZED, false);
        }
        if (callback != null) {
            callback.onOverlayVisible(newCreation);
        }
    }

    /**
     * This event and the remaining ones are forwarded only; none of them leaves INIT.
     */
    @Override
    public void onOverlayMinimized() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayMinimized();
        }
    }

    @Override
    public void onOverlayMaximized() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayMaximized();
        }
    }

    @Override
    public void onOverlayClosed() {
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayClosed();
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
