/*
 * Kind 0 forwards a set-background-resource event to WindowWebviewController; any other kind hands
 * a WebView and its OverlayWebviewActivity to the client's intercepted-request handling.
 */
package tasks2;

import android.webkit.WebView;

import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity$initialize$client$1;

public final class WebviewActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public WebviewActionRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.setBackgroundResource$lambda_6((WindowWebviewController) first, (SetBackgroundResourceWebviewPGEvent) second);
                break;
            default:
                OverlayWebviewActivity activity = (OverlayWebviewActivity) first;
                // The fields hold (activity, view), but handleInterceptedRequest takes (view,
                // activity). Build this task with the activity first, or the casts fail.
                WebView view = (WebView) second;
                OverlayWebviewActivity$initialize$client$1.handleInterceptedRequest(view, activity);
                break;
        }
    }
}
