/*
 * Receives a request to move from one overlay state to another.
 */
package bralanor.overlay.interfaces;

import bralanor.overlay.states.OverlayState;

public interface OverlayStateChangedListener {
    void onOverlayStateChanged(OverlayState prev, OverlayState newState, boolean newCreation);
}
