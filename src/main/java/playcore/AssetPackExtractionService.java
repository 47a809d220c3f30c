/*
 * Declares the requests a client can make of the asset pack extraction service. Each call takes a
 * leading String, then Bundles or a list of names, and finally a typed callback object. None
 * returns a value, so any reply must come back through that callback; any call may throw
 * RemoteException.
 */
package playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import app.oblanex.CancelCallback;
import app.oblanex.ChunkCallback;
import app.oblanex.DefaultServiceCallback;
import app.oblanex.ExtractionCallback;
import app.oblanex.FailureCallback;
import app.oblanex.PackInfoCallback;
import app.oblanex.RemoveCallback;
import app.oblanex.SessionCallback;
import app.oblanex.SplitStatesCallback;
import app.oblanex.StartCallback;

public interface AssetPackExtractionService extends IInterface {
    void notifyChunkTransferred(String packName, Bundle bundle, Bundle bundle2, CancelCallback callback) throws RemoteException;

    void getPackInfo(String packName, Bundle bundle, Bundle bundle2, PackInfoCallback callback) throws RemoteException;

    /**
     * Takes a list of names in place of the first Bundle; removePacks and requestSplitStates share
     * this shape.
     */
    void getPackStatesForUpdate(String packName, ArrayList packNames, Bundle bundle2, DefaultServiceCallback callback) throws RemoteException;

    void getChunkFileDescriptor(String packName, Bundle bundle, Bundle bundle2, SessionCallback callback) throws RemoteException;

    /**
     * Takes a single Bundle rather than two; startDownload has the same shape.
     */
    void keepAlive(String packName, Bundle bundle, ChunkCallback callback) throws RemoteException;

    void notifySessionFailed(String packName, Bundle bundle, Bundle bundle2, FailureCallback callback) throws RemoteException;

    void removePacks(String packName, ArrayList packNames, Bundle bundle2, RemoveCallback callback) throws RemoteException;

    void requestSplitStates(String packName, ArrayList packNames, Bundle bundle2, SplitStatesCallback callback) throws RemoteException;

    /**
     * Unlike most requests here, carries only one Bundle before its callback.
     */
    void startDownload(String packName, Bundle bundle, StartCallback callback) throws RemoteException;

    void notifyModuleCompleted(String packName, Bundle bundle, Bundle bundle2, ExtractionCallback callback) throws RemoteException;
}
