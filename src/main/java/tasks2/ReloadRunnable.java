/*
 * Kind 0 passes a reload event to WindowWebviewController; any other kind calls DuiInterface.e
 * with a DuiInterface and an Activity.
 */
package tasks2;

import android.app.Activity;

import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import in.juspay.hypersdk.core.DuiInterface;

public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ReloadRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        // Every kind other than 0 takes the DuiInterface path, so first and second must then hold
        // a DuiInterface and an Activity, or the casts throw ClassCastException.
        switch (kind) {
            case 0:
                WindowWebviewController.reload$lambda_4((WindowWebviewController) first, (ReloadWebviewPGEvent) second);
                break;
            default:
                DuiInterface.e((DuiInterface) first, (Activity) second);
                break;

        }
    }
}
