/*
 * Kind 0 forwards a JavaScript-interface schema event to WindowWebviewController. Any other kind
 * completes an OptionalProvider once by installing a Provider and notifying the handler that was
 * waiting for it.
 */
package tasks2;

import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import components.OptionalProvider;

import inject.Deferred;
import inject.Provider;

public final class SetJsInterfaceSchemaRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public SetJsInterfaceSchemaRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.setJavaScriptInterfaceSchema$lambda_7((WindowWebviewController) first, (SetJavaScriptInterfaceSchemaWebviewPGEvent) second);
                break;
            default:
                OptionalProvider straight = (OptionalProvider) first;
                Provider parameters = (Provider) second;
                // A delegate other than EMPTY_DELEGATE means a provider was already installed, so
                // a second call throws IllegalStateException before any state changes.
                if (straight.delegate != OptionalProvider.EMPTY_DELEGATE) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                Deferred.DeferredHandler callback;

                // The handler is taken and cleared, and the delegate is set, under the provider's
                // lock. The handler is then called outside the lock, so its work runs without
                // holding it.
                synchronized (straight) {
                    callback = straight.handler;
                    straight.handler = null;
                    straight.delegate = parameters;

                }

                callback.handle(parameters);
        }
    }
}
