/*
 * Receives replies from the asset pack service binder and reports them back to the owning
 * AssetPackService. Each reply first releases one of the owner's connections through the stored
 * callback and then logs the reply. onKeepAlive releases the keep-alive connection, and every
 * other reply releases the download connection. Only onError completes the callback, with an
 * AssetPackException built from the reply's error code; the other handlers set no result on it.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.play.core.assetpacks.AssetPackException;

import java.util.ArrayList;

import playcore.ServiceCallbackStub;
import tasks.Callback2;

public class DownloadServiceCallback extends ServiceCallbackStub {
    public final AssetPackService owner;
    public final Callback2 callback;

    public DownloadServiceCallback(AssetPackService assetPackService, Callback2 callback) {
        this.owner = assetPackService;
        this.callback = callback;
    }

    @Override
    public void onRequestDownloadInfo(Bundle bundle, Bundle bundle2) {
        // The bundles are ignored here; this handler only frees the download connection tied to
        // this callback.
        this.owner.downloadConnection.release(this.callback);
        AssetPackService.LOGGER.info("onRequestDownloadInfo()");
    }

    @Override
    public void onKeepAlive(Bundle bundle, Bundle bundle2) {
        this.owner.keepAliveConnection.release(this.callback);
        // The keep_alive flag is read only for the log line; Bundle.getBoolean reads a missing key
        // as false.
        AssetPackService.LOGGER.info("onKeepAlive(%b)", Boolean.valueOf(bundle.getBoolean("keep_alive")));
    }

    @Override
    public void onStartDownload(int i, Bundle bundle) {
        this.owner.downloadConnection.release(this.callback);
        AssetPackService.LOGGER.info("onStartDownload(%d)", Integer.valueOf(i));
    }

    @Override
    public void onGetSessionStates(ArrayList arrayList) {
        this.owner.downloadConnection.release(this.callback);
        AssetPackService.LOGGER.info("onGetSessionStates");
    }

    @Override
    public void onGetChunkFileDescriptor(Bundle bundle, Bundle bundle2) throws RemoteException {
        this.owner.downloadConnection.release(this.callback);
        AssetPackService.LOGGER.info("onGetChunkFileDescriptor");
    }

    @Override
    public void onError(Bundle bundle) {
        this.owner.downloadConnection.release(this.callback);
        // Bundle.getInt gives 0 for a missing error_code key, and that 0 still becomes the
        // AssetPackException passed to the callback.
        int i = bundle.getInt("error_code");
        AssetPackService.LOGGER.error("onError(%d)", Integer.valueOf(i));
        this.callback.setException(new AssetPackException(i));
    }
}
