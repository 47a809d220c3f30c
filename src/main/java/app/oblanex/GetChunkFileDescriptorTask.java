/*
 * Runs as a ServiceTask that sends one chunk descriptor request over the owner's download
 * connection and routes the reply to a SessionCallback. The super constructor receives the first
 * callback. The second callback is kept for the reply and for failures, and it need not be the
 * same object as the first.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import playcore.AssetPackExtractionService;
import playcore.ServiceTask;
import tasks.Callback2;

/**
 * Task that asks the asset pack service for a descriptor to one chunk of a slice.
 */
public final class GetChunkFileDescriptorTask extends ServiceTask {
    public final AssetPackService owner;
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final Callback2 callback;

    public GetChunkFileDescriptorTask(AssetPackService owner, Callback2 callback, int sessionId, String moduleName, String sliceId, int chunkNumber, Callback2 callback2) {
        super(callback);
        this.owner = owner;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        try {
            // The service object is read from the download connection only when the task runs,
            // then cast to the extraction interface.
            AssetPackExtractionService service = (AssetPackExtractionService) this.owner.downloadConnection.service;
            // The keys session_id, module_name, slice_id and chunk_number identify the requested
            // chunk to the service.
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", this.sessionId);
            bundle.putString("module_name", this.moduleName);
            bundle.putString("slice_id", this.sliceId);
            bundle.putInt("chunk_number", this.chunkNumber);
            service.getChunkFileDescriptor(this.owner.packageName, bundle, AssetPackService.createOptionsBundle(), new SessionCallback(this.owner, this.callback));
        } catch (RemoteException e) {
            // A failed binder call is logged with the request details. The reply callback then
            // fails with the RemoteException wrapped in a RuntimeException, and no retry is made.
            AssetPackService.LOGGER.error("getChunkFileDescriptor(%s, %s, %d, session=%d)", this.moduleName, this.sliceId, Integer.valueOf(this.chunkNumber), Integer.valueOf(this.sessionId));
            this.callback.setException(new RuntimeException(e));
        }
    }
}
