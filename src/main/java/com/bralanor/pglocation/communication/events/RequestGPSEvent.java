/*
 * Request event holding a LocationRequestPayload. Parsing decodes the source event's JSON with
 * Gson, wraps the payload in a new event and calls clone with the source event; any failure gives
 * null.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

public final class RequestGPSEvent extends PGEvent {
    public static final String TAG = "RequestGPSEvent";
    public static final Companion Companion = new Companion();

        /**
         * Guaranteed non-null by the constructor check.
         */
        public final LocationRequestPayload locationRequestPayload;

    public final LocationRequestPayload getLocationRequestPayload() {
                    return locationRequestPayload;
            }
    public RequestGPSEvent(LocationRequestPayload locationRequestPayload) {
        super(null, null, null, 7, null);
        Intrinsics.checkNotNullParameter(locationRequestPayload, "locationRequestPayload");
        this.locationRequestPayload = locationRequestPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        public final RequestGPSEvent parse(PGEvent event) {
            RequestGPSEvent requestGPSEvent;
            // A null event throws here, outside the try, rather than returning null.
            Intrinsics.checkNotNullParameter(event, "event");

            try {
                LocationRequestPayload locationRequestPayload = new Gson().fromJson(event.getPayloadInfo(), LocationRequestPayload.class);
                // A null decode, for example from a null payload, throws here and is caught below,
                // so it also returns null.
                Intrinsics.checkNotNullExpressionValue(locationRequestPayload, "locationRequestPayload");
                RequestGPSEvent gpsEvent = new RequestGPSEvent(locationRequestPayload);
                gpsEvent.clone(event);
                requestGPSEvent = gpsEvent;
            } catch (Exception e) {
                e.printStackTrace();
                requestGPSEvent = null;
            }
            return requestGPSEvent;
        }
    }
}
