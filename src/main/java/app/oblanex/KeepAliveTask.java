/*
 * ServiceTask that sends one keepAlive call over the owner's keep-alive connection. Replies are
 * handled by a ChunkCallback built on the second callback.
 */
package app.oblanex;

import android.os.RemoteException;

import playcore.AssetPackExtractionService;
import playcore.ServiceTask;
import tasks.Callback2;

/**
 * Task that sends a keep-alive request to the asset pack service.
 */
public final class KeepAliveTask extends ServiceTask {
    public final AssetPackService owner;
    public final Callback2 callback;

    public KeepAliveTask(AssetPackService owner, Callback2 callback, Callback2 callback2) {
        super(callback);
        this.owner = owner;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        try {
            ((AssetPackExtractionService) this.owner.keepAliveConnection.service).keepAlive(this.owner.packageName, AssetPackService.createOptionsBundle(), new ChunkCallback(this.owner, this.callback));
        } catch (RemoteException e) {
            // A RemoteException is only logged as a warning. Unlike the chunk descriptor task,
            // this task sets nothing on the callback.
            AssetPackService.LOGGER.warn("keepAlive", e);
        }
    }
}
