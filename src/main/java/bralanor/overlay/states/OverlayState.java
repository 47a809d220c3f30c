/*
 * Names the overlay states and binds each to one shared handler instance, created when the enum
 * loads. Commands go through handler, and wiring setters go through delegate.
 */
package bralanor.overlay.states;

import bralanor.overlay.interfaces.IExtendedOverlayHandler;
import bralanor.overlay.interfaces.IOverlayDelegate;
import bralanor.overlay.interfaces.IOverlayHandler;

public enum OverlayState {
    INIT(new InitOverlayState()),
    MINIMIZED(new MinimizedOverlayState()),
    MAXIMIZED(new MaximizedOverlayState()),
    CLOSED(new ClosedOverlayState());

    /**
     * handler and delegate refer to the same object, and its stored data and callbacks persist for
     * the life of the process.
     */
    public final IOverlayHandler handler;
    public final IOverlayDelegate delegate;
    OverlayState(IExtendedOverlayHandler extendedHandler) {
        this.handler = extendedHandler;
        this.delegate = extendedHandler;
    }


}
