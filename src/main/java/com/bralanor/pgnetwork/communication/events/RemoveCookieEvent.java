/*
 * Turns a generic PGEvent's JSON payload into a typed cookie-removal event through the companion's
 * parse, which the static parse forwards to. Malformed JSON is logged and yields null, but a null
 * deserialization result is still wrapped in an event.
 */
package com.bralanor.pgnetwork.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgnetwork.utils.NetworkLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * RemoveCookieEvent carries a RemoveCookiePayload parsed from a PGEvent.
 */

public final class RemoveCookieEvent extends PGEvent {
    public static final String TAG = "RemoveCookieEvent";
    public final RemoveCookiePayload removeCookiePayload;
    public static final Companion Companion = new Companion();

    /**
     * parse JSON event data into RemoveCookieEvent object;
     * this JSON object corresponds to RemoveCookiePayload.
     * Returns null when parsing fails.
     */
    public static final class Companion {
        public Companion() {
        }

        public final RemoveCookieEvent parse(PGEvent event) {
            // A null event throws here, outside the try, so it never reaches the null-returning
            // catch.
            Intrinsics.checkNotNullParameter(event, "event");
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<RemoveCookiePayload>() {
                }.getType();
                RemoveCookiePayload removeCookiePayload = gson.fromJson(event.getPayloadInfo(), type);
                // No null check precedes this, so for a null payload string the returned event
                // holds a null payload and getRemoveCookiePayload can return null.
                RemoveCookieEvent removeCookieEvent = new RemoveCookieEvent(removeCookiePayload);
                removeCookieEvent.clone(event);
                return removeCookieEvent;
            } catch (Exception e) {
                NetworkLogger.INSTANCE.logDebug(TAG, "Parsing error: " + e);
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Unlike the sibling events, this constructor accepts null, which is what lets an unchecked
     * payload through.
     */
    public RemoveCookieEvent(RemoveCookiePayload removeCookiePayload) {
        this.removeCookiePayload = removeCookiePayload;
    }

    public final RemoveCookiePayload getRemoveCookiePayload() {
        return this.removeCookiePayload;
    }
    // Kotlin callers call parse on the class itself.
    public static RemoveCookieEvent parse(PGEvent event) {
        return Companion.parse(event);
    }
}
