/*
 * Client-side proxy that sends an extraction result Bundle to a remote callback binder registered
 * under the given interface descriptor, building the parcel and sending it through helpers
 * inherited from ProxyBase.
 */
package playcore;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AssetPackExtractionCallbackProxy extends ProxyBase {

    public AssetPackExtractionCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
    }

    public final void notifyExtractionComplete(Bundle result) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        int i = ParcelUtils.PRESENCE_FLAG;
        // The int 1 marks a non-null value ahead of the Bundle, so the receiver must read the
        // marker first and then the Bundle.
        obtainParcel.writeInt(1);
        result.writeToParcel(obtainParcel, 0);
        // Sent as transaction code 3.
        transact(3, obtainParcel);
    }

}
