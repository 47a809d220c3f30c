/*
 * Supplies the overlay's current state and its transaction details; the minimized state asks the
 * transaction whether a new URL should resume it.
 */
package bralanor.overlay.interfaces;

import bralanor.overlay.OverlayTransaction;
import bralanor.overlay.states.OverlayState;

public interface IOverlayDataSource {
    OverlayState getCurrentOverlayState();
    OverlayTransaction getOverlayTransactionDetails();
}
