/*
 * Event that reuses LastLocationPayload as its payload type, decoded from the generic event's
 * JSON. Companion.parse decodes with Gson, wraps the payload in a new event, then lets clone copy
 * the incoming event. Every failure inside parse is printed and returned as null.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import com.google.gson.Gson;

public final class GetStateNameEvent extends PGEvent {
    public final LastLocationPayload stateNamePayload;

    public static final Companion Companion = new Companion();

    public GetStateNameEvent(LastLocationPayload stateNamePayload) {
        super(null, null, null, 7, null);
        this.stateNamePayload = stateNamePayload;
    }

    public final LastLocationPayload getStateNamePayload() {
        return this.stateNamePayload;
    }

    public static final class Companion {
        public Companion() {
        }

        // Reads the payload JSON and copies the generic event into a typed one; null if that fails.
        public final GetStateNameEvent parse(PGEvent event) {
            try {
                // Decoding happens before the event is built, so malformed JSON returns null with
                // no event made. A null JSON string still produces an event, with a null
                // stateNamePayload.
                LastLocationPayload stateNamePayload = new Gson().fromJson(event.getPayloadInfo(), LastLocationPayload.class);
                GetStateNameEvent getStateNameEvent = new GetStateNameEvent(stateNamePayload);
                getStateNameEvent.clone(event);
                return getStateNameEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
