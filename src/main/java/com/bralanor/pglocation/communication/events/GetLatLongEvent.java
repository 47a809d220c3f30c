/*
 * Event whose payload is decoded into LastLocationPayload from the generic event's JSON.
 * Companion.parse decodes with Gson, builds the typed event around the result, and has clone copy
 * the incoming event's fields. Any exception, including bad JSON, is printed and turned into null.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import com.google.gson.Gson;

public final class GetLatLongEvent extends PGEvent {

    public final LastLocationPayload latLongPayload;

    public static final Companion Companion = new Companion();

    public GetLatLongEvent(LastLocationPayload latLongPayload) {
        super(null, null, null, 7, null);
        this.latLongPayload = latLongPayload;
    }

    public final LastLocationPayload getLatLongPayload() {
        return this.latLongPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        // Reads the payload JSON and copies the generic event into a typed one; null if that fails.
        public final GetLatLongEvent parse(PGEvent event) {
            try {
                // Bad JSON throws and ends in a null return. A null JSON string gives a null
                // latLongPayload inside a valid event, so callers of getLatLongPayload must handle
                // null.
                LastLocationPayload latLongPayload = new Gson().fromJson(event.getPayloadInfo(), LastLocationPayload.class);
                GetLatLongEvent getLatLongEvent = new GetLatLongEvent(latLongPayload);
                getLatLongEvent.clone(event);
                return getLatLongEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
