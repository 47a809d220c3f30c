/*
 * Concrete subclass that adds nothing to DownloadServiceCallback and only forwards the service and
 * callback to that constructor.
 */
package app.oblanex;

import tasks.Callback2;

public final class DefaultServiceCallback extends DownloadServiceCallback {
    public DefaultServiceCallback(AssetPackService assetPackService, Callback2 callback) {
        super(assetPackService, callback);
    }
}
