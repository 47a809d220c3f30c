/*
 * One route entry: the target URL to open and the type that selects handling.
 */
package bralanor.PGDeeplink.configuration;

import bralanor.PGDeeplink.router.DeepLinkRouteType;

public class DeepLinkRoute {
    private DeepLinkRouteType type;
    private String url;

    public DeepLinkRouteType getType() {
        return type;
    }

    public String getUrl() {
        return this.url;
    }
}
