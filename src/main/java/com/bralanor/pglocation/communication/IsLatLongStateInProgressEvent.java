/*
 * Marker event with no payload of its own. The static Companion turns a generic PGEvent into this
 * type by creating an empty instance and letting clone fill it from the incoming event. parse
 * swallows any exception and returns null, so callers must check the result before use.
 */
package com.bralanor.pglocation.communication;

import com.bralanor.pgeventbus.event.PGEvent;

public final class IsLatLongStateInProgressEvent extends PGEvent {

    public static final Companion Companion = new Companion();
    public static final String TAG = "IsLatLongStateInProgressEvent";

    public IsLatLongStateInProgressEvent() {
        // The nulls and 7 go straight to PGEvent's constructor; the event's real contents come
        // later from clone in parse.
        super(null, null, null, 7, null);
    }

    public static final class Companion {
        public Companion() {
        }

        // Copies a generic event into a typed one; null if that fails.
        public final IsLatLongStateInProgressEvent parse(PGEvent event) {
            try {
                IsLatLongStateInProgressEvent isLatLongStateInProgressEvent = new IsLatLongStateInProgressEvent();
                isLatLongStateInProgressEvent.clone(event);
                return isLatLongStateInProgressEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
