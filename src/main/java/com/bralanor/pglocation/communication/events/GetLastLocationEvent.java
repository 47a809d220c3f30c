/*
 * Event carrying a LastLocationPayload read from the generic event's JSON payload. Companion.parse
 * decodes with Gson first, then wraps the result in a new event and lets clone copy the rest of
 * the incoming event. A decode failure therefore stops before any event is built, and any
 * exception ends in a null return.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import com.google.gson.Gson;

public final class GetLastLocationEvent extends PGEvent {

    public final LastLocationPayload lastLocationPayload;

    public static final Companion Companion = new Companion();
    public static final String TAG = "LocationUpdatesEvent";

    public GetLastLocationEvent(LastLocationPayload lastLocationPayload) {
        super(null, null, null, 7, null);
        this.lastLocationPayload = lastLocationPayload;
    }

    public final LastLocationPayload getLastLocationPayload() {
        return this.lastLocationPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        // Reads the payload JSON and copies the generic event into a typed one; null if that fails.
        public final GetLastLocationEvent parse(PGEvent event) {
            try {
                // Malformed JSON throws here and parse returns null. A null JSON string instead
                // yields a null payload but still a non-null event, so getLastLocationPayload can
                // return null.
                LastLocationPayload lastLocationPayload = new Gson().fromJson(event.getPayloadInfo(), LastLocationPayload.class);
                GetLastLocationEvent getLastLocationEvent = new GetLastLocationEvent(lastLocationPayload);
                getLastLocationEvent.clone(event);
                return getLastLocationEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
