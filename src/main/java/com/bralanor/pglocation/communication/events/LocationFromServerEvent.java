/*
 * Event type with no payload field of its own. The companion's parse builds a fresh instance and
 * then calls clone with the incoming PGEvent.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

public final class LocationFromServerEvent extends PGEvent {
    public static final Companion Companion = new Companion();
        public static final String TAG = "LocationFromServerEvent";

    public LocationFromServerEvent() {
        super(null, null, null, 7, null);
    }

    public static final class Companion {
        public Companion() {
        }

        public final LocationFromServerEvent parse(PGEvent event) {
            // Stays null when construction or clone throws; the stack trace is printed and null is
            // returned.
            LocationFromServerEvent locationFromServerEvent = null;
            // Runs before the try, so a null event throws to the caller instead of yielding null.
            Intrinsics.checkNotNullParameter(event, "event");

            try {
                LocationFromServerEvent parsedEvent = new LocationFromServerEvent();
                parsedEvent.clone(event);
                locationFromServerEvent = parsedEvent;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return locationFromServerEvent;
        }
    }
}
