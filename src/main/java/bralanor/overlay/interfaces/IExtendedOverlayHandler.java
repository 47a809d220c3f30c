/*
 * Joins the overlay commands and the wiring setters into one type, which each state class
 * implements.
 */
package bralanor.overlay.interfaces;

public interface IExtendedOverlayHandler extends IOverlayDelegate, IOverlayHandler {

}
