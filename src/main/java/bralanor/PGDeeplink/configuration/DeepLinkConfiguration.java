/*
 * Route table keyed first by table name, e.g. "rc", then by link path.
 */
package bralanor.PGDeeplink.configuration;

import java.util.Map;

public class DeepLinkConfiguration {
    private Map<String, Map<String,DeepLinkRoute>> config;

    public Map<String, Map<String,DeepLinkRoute>> getConfig() {
        return config;
    }
}
