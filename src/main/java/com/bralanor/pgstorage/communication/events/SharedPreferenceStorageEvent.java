/*
 * Wraps a bus event whose JSON payload describes a shared-preference storage request as a typed
 * SharedPreferencePayload. Companion.parse is the way in: it deserializes the payload string of a
 * generic PGEvent with Gson, rejects a null result, builds the typed event and passes the source
 * event to the inherited clone. Exceptions from any of those steps are printed and yield null, so
 * every caller has to handle a null return. Each method also marks entries in a lazily loaded
 * coverage probe array, which has no bearing on the values it produces.
 */
package com.bralanor.pgstorage.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.google.gson.Gson;

public final class SharedPreferenceStorageEvent extends PGEvent {
    /**
     * The tag string is abbreviated, so it differs from the class name.
     */
    public static final String TAG = "SPStorageEvent";
    /**
     * Built in the static initializer; parse is called through this instance.
     */
    public static final Companion Companion;
    

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new SharedPreferenceStorageEvent.Companion(null);
        $jacocoInit[3] = true;
    }

    /**
     * Fixed at construction; parse never builds an event whose payload is null.
     */
    public final SharedPreferencePayload sharedPreferencePayload;

    public final SharedPreferencePayload getSharedPreferencePayload() {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferencePayload sharedPreferencePayload =  this.sharedPreferencePayload;
        $jacocoInit[0] = true;
        return sharedPreferencePayload;
    }

    public SharedPreferenceStorageEvent(SharedPreferencePayload sharedPreferencePayload) {
        // The parent's fields start from fixed arguments; parse passes the source event to clone
        // once the payload is set.
        super(null, null, null, 7, null);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[1] = true;
        this.sharedPreferencePayload = sharedPreferencePayload;
        $jacocoInit[2] = true;
    }

    public static final  class Companion {
        public final SharedPreferenceStorageEvent parse(PGEvent event) {
            boolean[] $jacocoInit = $jacocoInit();
            // Throws on a null event; since this precedes the try, the exception is not caught and
            // no null is returned for it.
            Intrinsics.checkNotNullParameter(event, "event");

            // Assigned in both the try and the catch so the method returns from one place.
            SharedPreferenceStorageEvent spEvent;
            try {
                $jacocoInit[0] = true;
                $jacocoInit[1] = true;
                // Gson returns null for a null payload string and throws on JSON that does not fit
                // the payload type; both outcomes lead to a null result.
                SharedPreferencePayload sharedPreferencePayload = new Gson()
                        .fromJson(event.getPayloadInfo(), SharedPreferencePayload.class);
                $jacocoInit[2] = true;
                Object localData = SharedPreferenceStorageEvent.$jacocoData;
                // Converts a null payload into an exception so that the catch, not the
                // constructor, handles it.
                Intrinsics.checkNotNullExpressionValue(sharedPreferencePayload, "sharedPreferencePayload");
                SharedPreferenceStorageEvent e = new SharedPreferenceStorageEvent(sharedPreferencePayload);
                $jacocoInit[3] = true;
                // Hands the original event to the inherited clone only after the new event holds
                // its payload.
                e.clone(event);
                $jacocoInit[4] = true;
                spEvent = e;
            } catch (Exception exception) {
                $jacocoInit[5] = true;
                // The failure is only printed; the return value is the caller's sole signal.
                exception.printStackTrace();
                $jacocoInit[6] = true;
                spEvent = null;
            }

            $jacocoInit[7] = true;
            return spEvent;
        }

        public Companion() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[8] = true;
        }

        /**
         * Used by the static initializer; the marker argument is unused and construction delegates
         * to the no-argument constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[9] = true;
        }

        /**
         * Separate probe cache for Companion, null until its first $jacocoInit call.
         */
        public static transient boolean[] $jacocoData;

        // Loads the coverage probe array once and caches it.
        public static boolean[] $jacocoInit() {
            boolean[] result = $jacocoData;
            if (result == null) {
                result = Offline.getProbes(-2605929971269495819L, "com/bralanor/pgstorage/communication/events/SharedPreferenceStorageEvent$Companion",
                        10);
                $jacocoData = result;
            }
            return result;
        }

    }
    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
        boolean[] result = $jacocoData;
        if (result == null) {
            result = Offline.getProbes(6156364952384856709L, "com/games24x7/pgstorage/communication/events/SharedPreferenceStorageEvent",
                    4);
            $jacocoData = result;
        }
        return result;
    }

}
