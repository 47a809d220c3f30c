/*
 * Wraps a bus event whose JSON payload describes a local storage request as a typed
 * LocalStoragePayload. Companion.parse turns a generic PGEvent into this type by deserializing its
 * payload string with Gson, wrapping the result and passing the source event to the inherited
 * clone. Any exception along the way is printed and mapped to null, so a null result means the
 * payload could not be read. Coverage probes fetched at the start of each method are marked as it
 * runs and never affect the outcome.
 */
package com.bralanor.pgstorage.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.google.gson.Gson;

public final class LocalStorageEvent extends PGEvent {
    public static final String TAG = "LocalStorageEvent";
    /**
     * Created once in the static initializer; parse is reached through it.
     */
    public static final Companion Companion;
    

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new LocalStorageEvent.Companion(null);
        $jacocoInit[3] = true;
    }

    /**
     * Set only by the constructor and never reassigned.
     */
    public final LocalStoragePayload localStoragePayload;

    public final LocalStoragePayload getLocalStoragePayload() {
        boolean[] $jacocoInit = $jacocoInit();
        LocalStoragePayload localStoragePayload =  this.localStoragePayload;
        $jacocoInit[0] = true;
        return localStoragePayload;
    }

    public LocalStorageEvent(LocalStoragePayload localStoragePayload) {
        // The parent's fields start from these fixed values; parse passes the source event to
        // clone afterwards.
        super(null, null, null, 7, null);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[1] = true;
        this.localStoragePayload = localStoragePayload;
        $jacocoInit[2] = true;
    }

    public static final  class Companion {
        public final LocalStorageEvent parse(PGEvent event) {
            boolean[] $jacocoInit = $jacocoInit();
            // A null event throws here, before the try, so it is not turned into a null return.
            Intrinsics.checkNotNullParameter(event, "event");

            // Holds the outcome of either branch so the method has a single return after the
            // try/catch.
            LocalStorageEvent localEvent;
            try {
                $jacocoInit[0] = true;
                $jacocoInit[1] = true;
                LocalStoragePayload localStoragePayload =
                        new Gson().fromJson(event.getPayloadInfo(), LocalStoragePayload.class);
                $jacocoInit[2] = true;
                Object localData = LocalStorageEvent.$jacocoData;
                // Rejects a null payload by throwing, which the catch converts to a null result.
                Intrinsics.checkNotNullExpressionValue(localStoragePayload, "localStoragePayload");
                LocalStorageEvent e = new LocalStorageEvent(localStoragePayload);
                $jacocoInit[3] = true;
                // Called on the fully built event so the inherited clone receives the original
                // event after the payload is already in place.
                e.clone(event);
                $jacocoInit[4] = true;
                localEvent = e;
            } catch (Exception exception) {
                $jacocoInit[5] = true;
                // Only printed; no error code or message reaches the caller.
                exception.printStackTrace();
                $jacocoInit[6] = true;
                localEvent = null;
            }

            $jacocoInit[7] = true;
            return localEvent;
        }

        public Companion() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[8] = true;
        }

        /**
         * Exists for the static initializer; it ignores the marker and delegates to the
         * no-argument constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[9] = true;
        }

        /**
         * Probe cache for Companion, kept apart from the outer class's cache and filled lazily.
         */
        public static transient boolean[] $jacocoData;

        // Loads the coverage probe array once and caches it.
        public static boolean[] $jacocoInit() {
            boolean[] result = $jacocoData;
            if (result == null) {
                result = Offline.getProbes(-2413364143589620018L, "com/bralanor/pgstorage/communication/events/LocalStorageEvent$Companion",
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
            result = Offline.getProbes(-3535152897580818687L, "com/games24x7/pgstorage/communication/events/LocalStorageEvent", 4);
            $jacocoData = result;
        }
        return result;
    }

}
