/*
 * Holds an UnzipPayload taken from a generic PGEvent as a typed event. Companion.parse turns the
 * source event's payload string into an UnzipPayload with Gson, places it in a new UnzipEvent and
 * calls clone on that event with the source. getUnzipPayload gives the controller the payload, and
 * the event itself stays in the controller's map until the response is built.
 */
package com.bralanor.pgdownloader.communication.events;

import android.util.Log;

import com.bralanor.pgeventbus.event.PGEvent;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class UnzipEvent extends PGEvent {
    public static transient boolean[] $jacocoData;

    public static final Companion Companion;

    public static final String TAG = "UnzipEvent";

    /**
     * Becomes null when the source payload string is null, since Gson maps a null string to null.
     */
    public final UnzipPayload unzipPayload;

    /**
     * The superclass gets nulls; parse provides the source event afterwards through clone.
     */
    public UnzipEvent(UnzipPayload unzipPayload) {
        super(null, null, null, 7, null);
        boolean[] probes = $jacocoInit();
        probes[1] = true;
        this.unzipPayload = unzipPayload;
        probes[2] = true;
    }

    public final UnzipPayload getUnzipPayload() {
        boolean[] probes = $jacocoInit();
        UnzipPayload unzipPayload = this.unzipPayload;
        probes[0] = true;
        return unzipPayload;
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(2106476876035159012L, "com/games24x7/pgdownloader/communication/events/UnzipEvent", 4);
            $jacocoData = probes;
        }
        return probes;
    }

    public static final class Companion {
        public static transient boolean[] $jacocoData;

        public Companion() {
            boolean[] probes = $jacocoInit();
            probes[11] = true;
        }

        /**
         * Failures never escape: malformed JSON, a null event or any other exception is logged
         * under TAG, printed, and reported as null. The TypeToken subclass yields the Type for
         * UnzipPayload.
         */
        public final UnzipEvent parse(PGEvent event) {
            boolean[] probes = $jacocoInit();
            try {
                probes[0] = true;
                probes[1] = true;
                Gson gson = new Gson();
                probes[2] = true;
                String payloadInfo = event.getPayloadInfo();
                probes[3] = true;
                Type type = new TypeToken<UnzipPayload>() {
                }.getType();
                probes[4] = true;
                UnzipPayload unzipPayload = gson.fromJson(payloadInfo, type);
                probes[5] = true;
                UnzipEvent pgUnzipEvent = new UnzipEvent(unzipPayload);
                probes[6] = true;
                // Comes after the payload is set; sendResponseEvent later reads event data and
                // callback data from the returned event.
                pgUnzipEvent.clone(event);
                probes[7] = true;
                return pgUnzipEvent;
            } catch (Exception e) {
                probes[8] = true;
                Log.d(TAG, ("Parsing error: " + e));
                e.printStackTrace();
                probes[9] = true;
            }
            probes[10] = true;
            return null;
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
            boolean[] probes = $jacocoInit();
            probes[12] = true;
        }

        public static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(5516158957088107324L, "com/bralanor/pgdownloader/communication/events/UnzipEvent$Companion", 13);
                $jacocoData = probes;
            }
            return probes;
        }
    }

    static {
        // Makes the Companion at class load, so UnzipEvent.Companion.parse works from the first
        // call.
        boolean[] probes = $jacocoInit();
        Companion = new Companion(null);
        probes[3] = true;
    }
}
