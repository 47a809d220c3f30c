/*
 * Payload-free event made from a generic PGEvent. Companion.parse creates an empty instance and
 * lets clone fill it from the incoming event. Any exception thrown while doing so is printed and
 * becomes a null result, which callers must check.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

public final class IsMockLocationEnabledEvent extends PGEvent {

    public static final Companion Companion = new Companion();
    public static final String TAG = "IsMockLocationAllowedEvent";

    public IsMockLocationEnabledEvent() {
        super(null, null, null, 7, null);
    }

    public static final class Companion {
        public Companion() {
        }

        // Copies a generic event into a typed one; null if that fails.
        public final IsMockLocationEnabledEvent parse(PGEvent event) {
            try {
                IsMockLocationEnabledEvent isMockLocationEnabledEvent = new IsMockLocationEnabledEvent();
                isMockLocationEnabledEvent.clone(event);
                return isMockLocationEnabledEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
