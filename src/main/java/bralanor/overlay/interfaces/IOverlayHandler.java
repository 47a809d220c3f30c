/*
 * Commands a caller issues to the overlay, routed to whichever state is current. The type
 * constants are enum constant names, so InitOverlayState can parse them with OverlayType.valueOf.
 */
package bralanor.overlay.interfaces;

import android.app.Activity;

import bralanor.overlay.OverlayType;

public interface IOverlayHandler {
    public static final String OVERLAY_TYPE_INFORMATIONAL = OverlayType.INFORMATIONAL.name();
    public static final String OVERLAY_TYPE_ACTIONABLE = OverlayType.ACTIONABLE.name();

    void createOverlayWithURL(Activity context, String type, String url);

    void destroyOverlayIfExists();

    void minimizeOverlay();

    void maximizeOverlay();

    void setData(String key, String value);

}
