/*
 * Wires a state handler to the data source, the caller's lifecycle callback and the listener that
 * performs state transitions.
 */
package bralanor.overlay.interfaces;

public interface IOverlayDelegate {
    void setDataSource(IOverlayDataSource dataSource);
    void setLifecycleCallback(IOverlayLifecycleCallback callback);
    void setOverlayStateChangedListener(OverlayStateChangedListener listener);
}
