package com.bralanor.pglocation.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData;

import app.support.k_2;

import java.lang.reflect.Type;

import sk.i_2;

import yk.a_2;

/**
 * Typed view of a PGEvent whose payload decodes to IsValidLocationEventData. The parsedPayload
 * field is final and is set once, in the constructor.
 */
public final class IsValidLocationEvent extends PGEvent {
    public final IsValidLocationEventData parsedPayload;

    public static final Companion Companion = new Companion();

    public final IsValidLocationEventData getParsedPayload() {
        return parsedPayload;
    }

    public IsValidLocationEvent(IsValidLocationEventData parsedPayload) {
        super(null, null, null, 7, null);
        k_2.f(parsedPayload, "parsedPayload");
        this.parsedPayload = parsedPayload;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Never throws. A null decode result and any exception both end in a null return, so
         * callers must check for null.
         */
        public final IsValidLocationEvent parse(PGEvent event) {
            k_2.f(event, "event");

            try {
                i_2 gson = new i_2();
                // Anonymous subclass captures the generic payload type for deserialization
                Type type = new a_2<IsValidLocationEventData>() {
                }.getType();
                IsValidLocationEventData isValidLocationEventData = (IsValidLocationEventData)         gson.d(event.getPayloadInfo(), type);

                // Building only on a non-null result means this path never hands null to the
                // constructor.
                if (isValidLocationEventData != null) {
                    IsValidLocationEvent event1 = new IsValidLocationEvent(isValidLocationEventData);
                    event1.clone(event);
                    return event1;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
