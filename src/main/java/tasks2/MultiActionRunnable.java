/*
 * Dispatches one of four unrelated deferred actions by kind, casting first and second back to the
 * types each one needs. Kinds 0 and 1 drive overlay webview UI code, kind 2 flushes a Flusher, and
 * any other kind forwards an Activity to a listener reached through an ActivityCallback.
 */
package tasks2;

import android.app.Activity;
import android.webkit.WebView;

import com.bralanor.pgwebview.controller.MinMaxWindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity$initialize$client$1;

import io.sentry.d_2;

import hub.Flusher;

import lifecycle.ActivityCallback;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiActionRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MinMaxWindowWebviewController.create$lambda_0((OverlayMinMaxFragment) first, (MinMaxWindowWebviewController) second);
                break;
            case 1:
                OverlayWebviewActivity$initialize$client$1.reloadMandateUrl((WebView) first, (OverlayWebviewActivity) second);
                break;
            case 2:
                d_2 sentryHub = (d_2) first;
                Flusher flusher = (Flusher) second;
                // The flush is bounded by getShutdownTimeoutMillis(), which is read when the task
                // runs, not when it is built.
                long flushTime = sentryHub.a.getShutdownTimeoutMillis();
                flusher.flush(flushTime);
                break;
            default:
                ActivityCallback callback = (ActivityCallback) first;
                Activity activity = (Activity) second;
                // The listener is reached through callback.owner, so owner and its listener must
                // be set before this runs.
                callback.owner.listener.onActivity(activity);
                break;
        }
    }
}
