/*
 * Kind 0 runs a go-forward event on WindowWebviewController; any other kind delivers an Event to
 * the handler stored as the key of a map entry.
 */
package tasks2;

import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import java.util.Map;

import events.Event;
import events.EventHandler;

public final class GoForwardRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public GoForwardRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.goForward$lambda_8((WindowWebviewController) first, (GoForwardWebviewPGEvent) second);
                break;
            default:
                // Only the entry's key is used. Its stored value is ignored, and the Event passed
                // in second is handled instead.
                Map.Entry<EventHandler, Event> entry = (Map.Entry<EventHandler, Event>) first;
                Event event = (Event) second;
                entry.getKey().handle(event);
                break;
        }
    }
}
