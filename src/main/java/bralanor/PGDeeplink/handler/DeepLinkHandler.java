package bralanor.PGDeeplink.handler;

import android.net.Uri;

/**
 * Class responsible for handling any deep link coming to the app.
 */
public interface DeepLinkHandler {

    /**
     * A callback method invoked when a deep link is received.
     * A deep link can be received either when app is in background or foreground or killed
     * Application developer should take decision for navigating to certain screen appropriately.
     *
     * @param uri The URI to handle.
     * @return True if handled, false otherwise
     */
    boolean handle(Uri uri);
}
