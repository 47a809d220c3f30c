package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Router for MYC links. Its route does nothing, and RoutingManager still clears the link
 * afterwards.
 */
public class MyCRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {
        // Nothing is routed for this type.
    }
}
