/*
 * Receives a transfer outcome and settles the listener. Code 1 sets -1 and clears the holder's
 * current transfer, code 2 sets 0, and any other code fails the listener with
 * AssetPackException(-100).
 */
package app.oblanex;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.play.core.assetpacks.AssetPackException;
import tasks.Callback2;

public final class TransferResultReceiver extends ResultReceiver {
    public final FileStorageHolder manager;
    public final Callback2 listener;

    public TransferResultReceiver(FileStorageHolder fileManager, Handler handle, Callback2 listener2){
        super(handle);
        this.manager = fileManager;
        this.listener = listener2;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode){
            case 1:
                this.listener.setResult(-1);
                // Only code 1 clears current, so after code 2 the holder still points at the
                // transfer.
                this.manager.transferHolder.current = null;
                return;
            case 2:
                this.listener.setResult(0);
                return;
        }

        this.listener.setException(new AssetPackException(-100));
    }
}
