/*
 * Reports a failed session to the extraction service, sending only its id under the session_id key
 * along with the package name and default options. The reply goes to a FailureCallback built from
 * the owner and the second callback, while the first callback goes to the ServiceTask base. A
 * RemoteException is only logged.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import playcore.AssetPackExtractionService;
import playcore.ServiceTask;
import tasks.Callback2;

public final class SessionFailedTask extends ServiceTask {
    public final PackExtractor owner;
    public final int sessionId;
    public final Callback2 callback;

    public SessionFailedTask(PackExtractor extractor, Callback2 callback, int sessionId, Callback2 callback2) {
        super(callback);
        this.owner = extractor;
        this.sessionId = sessionId;
        this.callback = callback2;
    }

    @Override
    public final void execute() {
        try {
            PackExtractor extractor = this.owner;
            AssetPackExtractionService service = (AssetPackExtractionService) extractor.connection.service;
            String name = extractor.packageName;

            int sessionId = this.sessionId;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            service.notifySessionFailed(name, bundle, PackExtractor.defaultOptions(), new FailureCallback(this.owner, this.callback));
        } catch (RemoteException ex) {
            PackExtractor.LOGGER.errorWithCause("notifySessionFailed", ex);
        }
    }
}
