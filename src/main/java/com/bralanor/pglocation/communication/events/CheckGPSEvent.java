/*
 * Payload-free event built from a generic PGEvent by Companion.parse, which creates an empty
 * instance and has clone copy the incoming event into it. Any exception is printed and turned into
 * a null return, so a null result means the conversion failed.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

public final class CheckGPSEvent extends PGEvent {

    public static final Companion Companion = new Companion();
    public static final String TAG = "LocationUpdatesEvent";

    public CheckGPSEvent() {
        super(null, null, null, 7, null);
    }

    public static final class Companion {
        public Companion() {
        }

        // Copies a generic event into a typed one; null if that fails.
        public final CheckGPSEvent parse(PGEvent event) {
            try {
                CheckGPSEvent checkGPSEvent = new CheckGPSEvent();
                checkGPSEvent.clone(event);
                return checkGPSEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
