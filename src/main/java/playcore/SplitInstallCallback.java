/*
 * Declares the callbacks a split install service makes to its client, carrying a session id with a
 * Bundle of details or a list of deferred install states.
 */
package playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface SplitInstallCallback extends IInterface {
    void onStartInstall(int sessionId, Bundle bundle) throws RemoteException;
    void onDeferredInstallStates(ArrayList states) throws RemoteException;
    void onGetSessionStates(int sessionId, Bundle bundle) throws RemoteException;
}
