/*
 * Dispatches an incoming link to the first registered processor whose matches accepts it; that
 * processor then publishes and acts on the link, and handle reports whether any processor took it.
 */
package bralanor.PGDeeplink.handler;

import android.net.Uri;

import bralanor.PGDeeplink.processor.DeepLinkProcessor;
import bralanor.PGDeeplink.processor.My11CircleDeepLinkProcessor;
import bralanor.PGDeeplink.processor.RummyCircleDeepLinkProcessor;

import java.util.HashSet;
import java.util.Set;

public class DefaultDeepLinkHandler implements DeepLinkHandler {

    private Set<DeepLinkProcessor> deepLinkProcessors;

    public DefaultDeepLinkHandler() {
        createProcessors();
    }

    public DefaultDeepLinkHandler(Set<DeepLinkProcessor> processors) {
        this.deepLinkProcessors = processors;
    }

    @Override
    public boolean handle(Uri uri) {
        boolean handled = false;
        // HashSet iteration order is unspecified, so if two processors matched the same URI, which
        // one runs is undefined; the break ensures only one runs.
        for (DeepLinkProcessor processor : deepLinkProcessors) {
            if (processor.matches(uri)) {
                processor.process(uri);
                handled = true;
                break;
            }
        }
        return handled;
    }

    private void createProcessors() {
        deepLinkProcessors = new HashSet<>();
        deepLinkProcessors.add(new RummyCircleDeepLinkProcessor());
        deepLinkProcessors.add(new My11CircleDeepLinkProcessor());
    }
}
