/*
 * Payload-free event type; its companion's parse converts a generic PGEvent by creating an empty
 * instance and calling clone with the source event.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionResponseEvent extends PGEvent {
    public static final String TAG = "LocationPermissionResponseEvent";
    public static final Companion Companion = new Companion();

    public LocationPermissionResponseEvent() {
        super(null, null, null, 7, null);
    }

    public static final class Companion {
        public Companion() {
        }

        public final LocationPermissionResponseEvent parse(PGEvent event) {
            // Remains null if the try block throws, so callers must handle a null result; the
            // exception is only printed.
            LocationPermissionResponseEvent locationPermissionResponseEvent = null;
            // Outside the try, so a null event is not caught and throws directly.
            Intrinsics.checkNotNullParameter(event, "event");

            try {
                LocationPermissionResponseEvent parsedEvent = new LocationPermissionResponseEvent();
                parsedEvent.clone(event);
                locationPermissionResponseEvent = parsedEvent;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return locationPermissionResponseEvent;
        }
    }
}
