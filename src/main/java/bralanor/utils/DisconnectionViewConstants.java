/*
 * Asset paths, view ids and style values for a disconnection panel.
 */
package bralanor.utils;

import android.graphics.Color;

public class DisconnectionViewConstants {


    /**
     * Joined onto each asset name, so RETRY_BUTTON is the relative path
     * "disconnectionAssets/button_retry.png".
     */
    private static final String ASSETS_FOLDER = "disconnectionAssets/";

    public static final int DEFAULT_PADDING = 10;
    public static final int BLACK_COLOR = Color.BLACK;

    public static final String RECONNECTING_HEADER = ASSETS_FOLDER + "title_reconnecting.png";
    public static final String DISCONNECTED_HEADER = ASSETS_FOLDER + "title_disconnected.png";
    public static final String DISCONNECTED_MESSAGE = ASSETS_FOLDER + "disconnected_message.png";
    public static final String NO_NETWOR_MESSAGE = ASSETS_FOLDER + "no_network_text.png";

    public static final String RETRY_BUTTON = ASSETS_FOLDER + "button_retry.png";
    public static final String CANCEL_BUTTON = ASSETS_FOLDER + "button_cancel.png";
    public static final String SETTINGS_BUTTON = ASSETS_FOLDER + "button_settings.png";

    /**
     * The three ids, 1001 to 1003, are distinct so each button can be told apart by id.
     */
    public static final int RETRY_BUTTON_ID = 1002;
    public static final int CANCEL_BUTTON_ID = 1003;
    public static final int SETTINGS_BUTTON_ID = 1001;
    public static final String PANEL_BACKGROUND = ASSETS_FOLDER + "disconnectionBackground.png";
}
