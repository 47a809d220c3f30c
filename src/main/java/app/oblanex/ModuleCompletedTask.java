/*
 * Tells the extraction service that a session's module has been completed, sending the session id
 * and module name, and hands the reply to an ExtractionCallback. That callback also gets the
 * owner, the second callback, the session id, module name and error code; the task keeps the error
 * code only to pass it on. A RemoteException is only logged.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import playcore.AssetPackExtractionService;
import playcore.ServiceTask;
import tasks.Callback2;

public final class ModuleCompletedTask extends ServiceTask {

    public final PackExtractor owner;

    public final int sessionId;

    public final String moduleName;

    public final Callback2 callback;

    public final int errorCode;

    public ModuleCompletedTask(PackExtractor owner, Callback2 taskCallback, int sessionId, String moduleName, Callback2 callback, int errorCode) {
        // The first callback belongs to the ServiceTask base; the separate callback field is the
        // one passed on to ExtractionCallback.
        super(taskCallback);
        this.owner = owner;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.callback = callback;
        this.errorCode = errorCode;
    }
    
    @Override
    public final void execute() {
        try {
            PackExtractor extractor = this.owner;
            AssetPackExtractionService service = (AssetPackExtractionService) extractor.connection.service;

            String name = extractor.packageName;
            int sessionId = this.sessionId;
            String moduleName = this.moduleName;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            bundle.putString("module_name", moduleName);
            service.notifyModuleCompleted(name, bundle, PackExtractor.defaultOptions(), new ExtractionCallback(this.owner, this.callback, this.sessionId, this.moduleName, this.errorCode));
        } catch (RemoteException ex) {
            PackExtractor.LOGGER.errorWithCause("notifyModuleCompleted", ex);
        }
    }
}
