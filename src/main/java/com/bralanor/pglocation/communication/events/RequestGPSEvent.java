package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import app.support.k_2;

import sk.i_2;

/**
 * Same LocationRequestPayload decoding as RegisterLocationCallbackEvent; the two parse methods
 * match step for step.
 */
public final class RequestGPSEvent extends PGEvent {
    public static final String TAG = "RequestGPSEvent";
    public static final Companion Companion = new Companion();

        public final LocationRequestPayload locationRequestPayload;

    public final LocationRequestPayload getLocationRequestPayload() {
                    return locationRequestPayload;
            }
    public RequestGPSEvent(LocationRequestPayload locationRequestPayload) {
        super(null, null, null, 7, null);
        k_2.f(locationRequestPayload, "locationRequestPayload");
        this.locationRequestPayload = locationRequestPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Any exception during decoding, construction or clone yields null after the stack trace
         * is printed, so callers must handle null.
         */
        public final RequestGPSEvent parse(PGEvent event) {
            RequestGPSEvent requestGPSEvent;
            k_2.f(event, "event");

            try {
                // The payload is decoded first, so no RequestGPSEvent is created when decoding
                // throws.
                LocationRequestPayload locationRequestPayload = (LocationRequestPayload) new i_2().c(LocationRequestPayload.class, event.getPayloadInfo());
                k_2.e(locationRequestPayload, "locationRequestPayload");
                RequestGPSEvent requestGPSEvent1 = new RequestGPSEvent(locationRequestPayload);
                requestGPSEvent1.clone(event);
                requestGPSEvent = requestGPSEvent1;
            } catch (Exception e) {
                e.printStackTrace();
                requestGPSEvent = null;
            }
            return requestGPSEvent;
        }
    }
}
