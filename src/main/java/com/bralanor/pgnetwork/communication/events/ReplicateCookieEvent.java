/*
 * Turns a generic PGEvent's JSON payload into a typed cookie-replication event through the
 * companion's parse, which the static parse forwards to; any failure comes back as null.
 */
package com.bralanor.pgnetwork.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgnetwork.utils.NetworkLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * ReplicateCookieEvent carries a ReplicateCookiePayload parsed from a PGEvent.
 */

public final class ReplicateCookieEvent extends PGEvent {
    public static final String TAG = "ReplicateCookieEvent";
    public final ReplicateCookiePayload replicateCookiePayload;
    public static final Companion Companion = new Companion();

    /**
     * parse JSON event data into ReplicateCookieEvent object;
     * this JSON object corresponds to ReplicateCookiePayload.
     * Returns null when parsing fails or the payload is null.
     */
    public static final class Companion {
        public Companion() {
        }

        public final ReplicateCookieEvent parse(PGEvent event) {
            // Outside the try block, so a null event propagates to the caller instead of yielding
            // null.
            Intrinsics.checkNotNullParameter(event, "event");
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ReplicateCookiePayload>() {
                }.getType();
                ReplicateCookiePayload replicateCookiePayload = gson.fromJson(event.getPayloadInfo(), type);
                // A null deserialization result throws here and lands in the catch below, so it
                // returns null but is also logged with its stack trace, unlike a quiet null
                // return.
                Intrinsics.checkNotNullExpressionValue(replicateCookiePayload, "replicateCookiePayload");
                ReplicateCookieEvent replicateCookieEvent = new ReplicateCookieEvent(replicateCookiePayload);
                replicateCookieEvent.clone(event);
                return replicateCookieEvent;
            } catch (Exception e) {
                // Catching Exception covers both malformed JSON from Gson and the null check
                // above; the log line includes the exception text.
                NetworkLogger.INSTANCE.logDebug(TAG, "Parsing error: " + e);
                e.printStackTrace();
                return null;
            }
        }
    }

    public ReplicateCookieEvent(ReplicateCookiePayload replicateCookiePayload) {
        // The constructor also rejects null, so a built event always holds a payload.
        Intrinsics.checkNotNullParameter(replicateCookiePayload, "replicateCookiePayload");
        this.replicateCookiePayload = replicateCookiePayload;
    }

    public final ReplicateCookiePayload getReplicateCookiePayload() {
        return this.replicateCookiePayload;
    }

    // Kotlin callers call parse on the class itself.
    public static ReplicateCookieEvent parse(PGEvent event) {
        return Companion.parse(event);
    }
}
