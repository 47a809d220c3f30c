/*
 * Tells the extraction service over its connection that a chunk of a session's module slice has
 * been transferred. The first callback goes to the ServiceTask base, and the second is handed to a
 * CancelCallback that receives the service's reply. A RemoteException is only logged.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import playcore.AssetPackExtractionService;
import playcore.ServiceTask;
import tasks.Callback2;

public final class ChunkTransferredTask extends ServiceTask {
    public final PackExtractor owner;
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final Callback2 callback;

    public ChunkTransferredTask(PackExtractor owner, Callback2 callback, int id, String moduleName, String sliceId, int chunkNumber, Callback2 callback2){
        super(callback);
        this.owner = owner;
        this.sessionId = id;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.callback = callback2;
    }

    @Override
    public final void execute(){
        try{
            PackExtractor ext = this.owner;
            AssetPackExtractionService service = (AssetPackExtractionService) ext.connection.service;

            String name = ext.packageName;
            int sessionId = this.sessionId;
            String moduleName = this.moduleName;
            String sliceId  = this.sliceId;
            int num = this.chunkNumber;

            // The keys session_id, module_name, slice_id and chunk_number carry the task's fields
            // to the service; the package name goes as a separate argument.
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            bundle.putString("module_name", moduleName);
            bundle.putString("slice_id", sliceId);
            bundle.putInt("chunk_number", num);
            service.notifyChunkTransferred(name, bundle, PackExtractor.defaultOptions(), new CancelCallback(this.owner, callback));
        }
        catch (RemoteException ex){
            PackExtractor.LOGGER.errorWithCause("notifyChunkTransferred", ex);
        }
    }
}
