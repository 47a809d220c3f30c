/*
 * Turns a generic PGEvent whose payload string holds JSON into a typed cookie-parsing event. The
 * static parse forwards to the companion, which deserializes with Gson, wraps the result and
 * applies clone with the source event before returning it; a failure yields null instead of
 * throwing.
 */
package com.bralanor.pgnetwork.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgnetwork.utils.NetworkLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * ParseCookieEvent carries a ParseCookiePayload parsed from a PGEvent.
 */
public final class ParseCookieEvent extends PGEvent {
    public static final String TAG = "ParseCookieEvent";
    public final ParseCookiePayload parseCookiePayload;
    public static final Companion Companion = new Companion();

    /**
     * parse JSON event data into ParseCookieEvent object;
     * this JSON object corresponds to ParseCookiePayload.
     * Returns null when parsing fails or the payload is null.
     */
    public static final class Companion {
        public Companion() {
        }

        public final ParseCookieEvent parse(PGEvent event) {
            // This check sits outside the try block, so a null event throws to the caller rather
            // than returning null.
            Intrinsics.checkNotNullParameter(event, "event");
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the target type for Gson; for this
                // non-generic class it amounts to the class itself.
                Type type = new TypeToken<ParseCookiePayload>() {
                }.getType();
                ParseCookiePayload parseCookiePayload = gson.fromJson(event.getPayloadInfo(), type);
                // A null result, which Gson gives for a null payload string, returns null quietly
                // without the log line the catch path writes.
                if (parseCookiePayload != null) {
                    ParseCookieEvent parseCookieEvent = new ParseCookieEvent(parseCookiePayload);
                    parseCookieEvent.clone(event);
                    return parseCookieEvent;
                }
                return null;
            } catch (Exception e) {
                NetworkLogger.INSTANCE.logDebug(TAG, "Parsing error: " + e);
                e.printStackTrace();
                return null;
            }
        }
    }

    public ParseCookieEvent(ParseCookiePayload parseCookiePayload) {
        Intrinsics.checkNotNullParameter(parseCookiePayload, "parseCookiePayload");
        this.parseCookiePayload = parseCookiePayload;
    }

    public final ParseCookiePayload getParseCookiePayload() {
        return this.parseCookiePayload;
    }
    // Kotlin callers call parse on the class itself.
    public static ParseCookieEvent parse(PGEvent event) {
        return Companion.parse(event);
    }
}
