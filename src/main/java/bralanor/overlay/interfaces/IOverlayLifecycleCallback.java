/*
 * Events reported by the overlay. The state classes forward them to the caller's callback, and
 * some states also trigger a state transition.
 */
package bralanor.overlay.interfaces;

public interface IOverlayLifecycleCallback {
    void onOverlayVisible(boolean newCreation);

    void onOverlayMinimized();

    void onOverlayMaximized();

    void onOverlayClosed();

    void onURLLoaded(String newURL);

    void onError(Error e);
}
