/*
 * Runs one of three deferred actions chosen by kind, with first and second holding the arguments
 * until run() casts them. Kind 0 hands a webview event to WindowWebviewController. Kind 1 prepares
 * the current thread from a PriorityThreadFactory and then runs a wrapped command. Other kinds
 * keep trace.json in step with a trace value.
 */
package tasks2;

import android.os.StrictMode;

import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import io.sentry.w_2;

import cache.CacheFiles;
import cache.ScopeCacheWriter;

import threads.PriorityThreadFactory;

public final class EventReceivedRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public EventReceivedRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.onEventReceived$lambda_23((WindowWebviewEvent) first, (WindowWebviewController) second);
                break;
            case 1:
                PriorityThreadFactory factory = (PriorityThreadFactory) first;
                Runnable command = (Runnable) second;
                // Priority and the optional StrictMode policy are applied before command.run(), so
                // the command executes under them; a null policy leaves the thread's current
                // policy in place.
                android.os.Process.setThreadPriority(factory.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = factory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                command.run();
                break;
            default:
                ScopeCacheWriter dirAr = (ScopeCacheWriter) first;
                w_2 trace = (w_2) second;
                // A null trace removes trace.json through CacheFiles.delete; otherwise the trace
                // is stored under that same name.
                if (trace == null) {
                    CacheFiles.delete(dirAr.options, ".scope-cache", "trace.json");
                } else {
                    dirAr.store(trace, "trace.json");
                }
                break;


        }
    }
}
