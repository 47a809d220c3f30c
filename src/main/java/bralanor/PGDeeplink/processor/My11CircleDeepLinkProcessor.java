/*
 * Claims links whose host contains the domain, subdomains included; process still publishes them,
 * but initiateFlow takes no further action.
 */
package bralanor.PGDeeplink.processor;

import android.net.Uri;
import androidx.annotation.NonNull;

public class My11CircleDeepLinkProcessor extends DeepLinkProcessor {
    @Override
    public boolean matches(@NonNull Uri uri) {
        return uri.getHost() != null && uri.getHost().contains("my11circle.com");
    }

    @Override
    public void initiateFlow() {
    }
}
