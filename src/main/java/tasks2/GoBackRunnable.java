/*
 * Wraps four deferred actions behind one Runnable, selected by kind and fed by the untyped first
 * and second fields. Kind 0 sends a go-back event to WindowWebviewController, kind 1 dispatches
 * the Intent held in second, kind 2 calls AnimationsManager.a with a WeakReference, and any other
 * kind runs a nested serialization Runnable.
 */
package tasks2;

import android.content.Intent;

import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.swmansion.reanimated.layoutReanimation.AnimationsManager;

import io.sentry.r_2;

import java.lang.ref.WeakReference;

import cache.ScopeCacheWriter;

import intents.IntentDispatcher;

public final class GoBackRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public GoBackRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.goBack$lambda_5((WindowWebviewController) first, (GoBackWebviewPGEvent) second);
                break;
            case 1:
                // For this kind only second is read; first is ignored.
                Intent intent = (Intent) second;
                IntentDispatcher.dispatch(intent);
                break;
            case 2:
                AnimationsManager.a((AnimationsManager) first, (WeakReference) second);
                break;
            default:
                ScopeCacheWriter dirAr = (ScopeCacheWriter) first;
                Runnable runnable = (Runnable) second;
                // A failure in the nested task is caught and logged at error level, so it does not
                // propagate to whatever thread runs this Runnable.
                try {
                    runnable.run();
                }
                catch (Throwable e) {
                    dirAr.options.getLogger().log(r_2.ERROR, "Serialization task failed", e);
                }
        }
    }
}
