/*
 * Wraps a bus event whose JSON payload decodes to IsValidLocationEventData and keeps the decoded
 * object on the event. The companion's parse turns a generic PGEvent into this type in three
 * steps: it decodes the payload, builds the event around the result, then calls clone with the
 * source event.
 */
package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class IsValidLocationEvent extends PGEvent {
    /**
     * Set once in the constructor and never null, because the constructor rejects a null argument.
     */
    public final IsValidLocationEventData parsedPayload;

    public static final Companion Companion = new Companion();

    public final IsValidLocationEventData getParsedPayload() {
        return parsedPayload;
    }

    public IsValidLocationEvent(IsValidLocationEventData parsedPayload) {
        super(null, null, null, 7, null);
        Intrinsics.checkNotNullParameter(parsedPayload, "parsedPayload");
        this.parsedPayload = parsedPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * A null event throws from the check before the try, so it is not turned into a null
         * result; decoding errors are printed and yield null.
         */
        public final IsValidLocationEvent parse(PGEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");

            try {
                Gson gson = new Gson();
                // Anonymous subclass captures the generic payload type for deserialization
                Type type = new TypeToken<IsValidLocationEventData>() {
                }.getType();
                IsValidLocationEventData isValidLocationEventData = gson.fromJson(event.getPayloadInfo(), type);

                // Gson can return null instead of throwing, for example when the payload is null;
                // that case returns null without building an event.
                if (isValidLocationEventData != null) {
                    IsValidLocationEvent validLocationEvent = new IsValidLocationEvent(isValidLocationEventData);
                    validLocationEvent.clone(event);
                    return validLocationEvent;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
