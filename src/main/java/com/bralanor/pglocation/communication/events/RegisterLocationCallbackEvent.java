/*
 * Event carrying a LocationRequestPayload decoded with Gson from the source event's JSON. The
 * companion's parse decodes the payload, builds the event around it and calls clone with the
 * source event, so a caller gets either a fully built event or null.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

public final class RegisterLocationCallbackEvent extends PGEvent {
    public static final String TAG = "RegisterLocationCallbackEvent";
    public static final Companion Companion = new Companion();

        /**
         * Never null once constructed, since the constructor checks its argument.
         */
        public final LocationRequestPayload locationRequestPayload;

    public final LocationRequestPayload getLocationRequestPayload() {
                    return locationRequestPayload;
            }
    public RegisterLocationCallbackEvent(LocationRequestPayload locationRequestPayload) {
        super(null, null, null, 7, null);
        Intrinsics.checkNotNullParameter(locationRequestPayload, "locationRequestPayload");
        this.locationRequestPayload = locationRequestPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Every failure on the way is caught, whether in decoding, the Intrinsics.checkNotNullExpressionValue call, construction or
         * clone. The stack trace is printed and null is returned.
         */
        public final RegisterLocationCallbackEvent parse(PGEvent event) {
            RegisterLocationCallbackEvent registerLocationCallbackEvent;
            // Sits before the try, so a null event throws to the caller instead of being caught
            // and mapped to null.
            Intrinsics.checkNotNullParameter(event, "event");

            try {
                // Decoding by Class is enough here because LocationRequestPayload is not a generic
                // type.
                LocationRequestPayload locationRequestPayload = new Gson().fromJson(event.getPayloadInfo(), LocationRequestPayload.class);
                // Turns a null decode result into an exception, so it takes the same catch path as
                // malformed JSON and ends as null.
                Intrinsics.checkNotNullExpressionValue(locationRequestPayload, "locationRequestPayload");
                RegisterLocationCallbackEvent locationCallbackEvent = new RegisterLocationCallbackEvent(locationRequestPayload);
                locationCallbackEvent.clone(event);
                registerLocationCallbackEvent = locationCallbackEvent;
            } catch (Exception e) {
                e.printStackTrace();
                registerLocationCallbackEvent = null;
            }
            return registerLocationCallbackEvent;
        }
    }
}
