/*
 * Wraps a LoadSOPayload decoded from a generic PGEvent in its own event type. Companion.parse
 * decodes the source event's payload string with Gson, builds a LoadSOEvent around the result and
 * passes the source event to clone on it. The controller hands getLoadSOPayload's value to the
 * manager and keeps the event so it can answer the request.
 */
package com.bralanor.pgdownloader.communication.events;

import android.util.Log;

import com.bralanor.pgeventbus.event.PGEvent;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class LoadSOEvent extends PGEvent {
    public static transient boolean[] $jacocoData;

    public static final Companion Companion;

    public static final String TAG = "LoadSOEvent";

    /**
     * Null if the payload string was null; Gson then returns null instead of failing.
     */
    public final LoadSOPayload loadSOPayload;

    /**
     * Only the payload is set here; the inherited event state is passed as nulls until parse calls
     * clone.
     */
    public LoadSOEvent(LoadSOPayload loadSOPayload) {
        super(null, null, null, 7, null);
        boolean[] probes = $jacocoInit();
        probes[1] = true;
        this.loadSOPayload = loadSOPayload;
        probes[2] = true;
    }

    public final LoadSOPayload getLoadSOPayload() {
        boolean[] probes = $jacocoInit();
        LoadSOPayload loadSOPayload = this.loadSOPayload;
        probes[0] = true;
        return loadSOPayload;
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-6438768537599431108L, "com/games24x7/pgdownloader/communication/events/LoadSOEvent", 4);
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
         * Never throws: any exception, whether from bad JSON or a null source event, is logged
         * under TAG, printed, and turned into null. The TypeToken subclass provides the Type for
         * LoadSOPayload.
         */
        public final LoadSOEvent parse(PGEvent event) {
            boolean[] probes = $jacocoInit();
            try {
                probes[0] = true;
                probes[1] = true;
                Gson gson = new Gson();
                probes[2] = true;
                String payloadInfo = event.getPayloadInfo();
                probes[3] = true;
                Type type = new TypeToken<LoadSOPayload>() {
                }.getType();
                probes[4] = true;
                LoadSOPayload loadSOPayload = gson.fromJson(payloadInfo, type);
                probes[5] = true;
                LoadSOEvent pgLoadSOEvent = new LoadSOEvent(loadSOPayload);
                probes[6] = true;
                // Runs after construction; the controller's response later uses the event data and
                // callback data read from this event.
                pgLoadSOEvent.clone(event);
                probes[7] = true;
                return pgLoadSOEvent;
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
                probes = Offline.getProbes(-5349502729937664907L, "com/bralanor/pgdownloader/communication/events/LoadSOEvent$Companion", 13);
                $jacocoData = probes;
            }
            return probes;
        }
    }

    static {
        // Creates the Companion when the class loads, so LoadSOEvent.Companion.parse can be called
        // at once.
        boolean[] probes = $jacocoInit();
        Companion = new Companion(null);
        probes[3] = true;
    }
}
