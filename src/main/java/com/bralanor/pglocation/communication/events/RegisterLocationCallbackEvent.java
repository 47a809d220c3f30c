package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import app.support.k_2;

import sk.i_2;

/**
 * Holds the LocationRequestPayload decoded from the source event's payload info. The field is
 * final and is set only in the constructor.
 */
public final class RegisterLocationCallbackEvent extends PGEvent {
    public static final String TAG = "RegisterLocationCallbackEvent";
    public static final Companion Companion = new Companion();

        public final LocationRequestPayload locationRequestPayload;

    public final LocationRequestPayload getLocationRequestPayload() {
                    return locationRequestPayload;
            }
    public RegisterLocationCallbackEvent(LocationRequestPayload locationRequestPayload) {
        super(null, null, null, 7, null);
        k_2.f(locationRequestPayload, "locationRequestPayload");
        this.locationRequestPayload = locationRequestPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Every failure on the way is caught, whether in decoding, the k_2.e call, construction or
         * clone. The stack trace is printed and null is returned.
         */
        public final RegisterLocationCallbackEvent parse(PGEvent event) {
            RegisterLocationCallbackEvent registerLocationCallbackEvent;
            k_2.f(event, "event");

            try {
                // Decoding happens before the event exists, so a payload that fails to decode
                // never yields a half-built event.
                LocationRequestPayload locationRequestPayload = (LocationRequestPayload) new i_2().c(LocationRequestPayload.class, event.getPayloadInfo());
                k_2.e(locationRequestPayload, "locationRequestPayload");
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
