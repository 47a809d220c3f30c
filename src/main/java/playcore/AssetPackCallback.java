/*
 * Declares the binder callbacks an asset pack service makes to its client, each carrying results
 * as one or two Bundles, a session status with a Bundle, or a list; any call may throw
 * RemoteException.
 */
package playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface AssetPackCallback extends IInterface {
    void onGetPackStates(ArrayList arrayList) throws RemoteException;

    void onGetSessionStatus(int sessionStatus, Bundle extras) throws RemoteException;

    void onNotifyExtraction(Bundle extras) throws RemoteException;

    void onNotifyStatus(Bundle extras1, Bundle extras2) throws RemoteException;

    void onCompleteExtraction(Bundle extras1, Bundle extras2) throws RemoteException;

    void onProgressUpdate(Bundle extras1, Bundle extras2) throws RemoteException;
}
