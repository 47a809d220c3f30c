/*
 * Holds one of three deferred actions behind a single Runnable: kind picks the action, and first
 * and second carry its arguments as plain Objects until run() casts them back. Kind 0 forwards a
 * create event to WindowWebviewController, kind 1 calls DuiInterface.j with a String, and any
 * other kind attaches the current thread's Choreographer to a FrameMetricsCollector.
 */
package tasks2;

import android.view.Choreographer;

import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import in.juspay.hypersdk.core.DuiInterface;

import hub.Options;

import metrics.FrameMetricsCollector;

public final class CreateWebviewRunnable implements Runnable {
    /**
     * Any value other than 0 or 1 takes the Choreographer branch, so first and second must then
     * hold a FrameMetricsCollector and Options, or the casts throw ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CreateWebviewRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.create$lambda_12((CreateWebviewPGEvent) first, (WindowWebviewController) second);
                break;
            case 1:
                DuiInterface.j((DuiInterface) first, (String) second);
                break;
            default:
                FrameMetricsCollector frameMetricsCollector = (FrameMetricsCollector) first;
                Options options = (Options) second;
                // Choreographer.getInstance() is per thread and fails on a thread without a
                // Looper; the failure is logged at error level through Options instead of being
                // rethrown, and the collector's choreographer is left unchanged.
                try {
                    frameMetricsCollector.choreographer = Choreographer.getInstance();
                } catch (Throwable t) {
                    options.log(io.sentry.r_2.ERROR,
                            "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                            t);
                }

        }
    }
}
