/*
 * Carries a DownloadRequest parsed from a generic PGEvent as a typed event. The Companion's parse
 * reads the source event's payload string as DownloadRequest JSON with Gson, wraps the result in a
 * new DownloadEvent and calls clone on it with the source event. The downloader controller then
 * takes the request through getDownloadRequest and keeps the event to build its response.
 */
package com.bralanor.pgdownloader.communication.events;

import android.util.Log;

import com.bralanor.pgeventbus.event.PGEvent;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class DownloadEvent extends PGEvent {
    public static transient boolean[] $jacocoData;

    public static final Companion Companion;

    public static final String TAG = "DownloadEvent";

    /**
     * Null when the source payload string was null, because Gson returns null for a null string
     * instead of throwing.
     */
    public final DownloadRequest downloadRequest;

    /**
     * The super call passes no event data; parse supplies the rest through a later clone call.
     */
    public DownloadEvent(DownloadRequest downloadRequest) {
        super(null, null, null, 7, null);
        boolean[] probes = $jacocoInit();
        probes[1] = true;
        this.downloadRequest = downloadRequest;
        probes[2] = true;
    }

    public final DownloadRequest getDownloadRequest() {
        boolean[] probes = $jacocoInit();
        DownloadRequest downloadRequest = this.downloadRequest;
        probes[0] = true;
        return downloadRequest;
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3499449422811313570L, "com/games24x7/pgdownloader/communication/events/DownloadEvent", 4);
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
         * Returns null instead of throwing: malformed JSON, a null source event or any other
         * exception is logged under TAG and printed. The anonymous TypeToken subclass supplies the
         * Type for DownloadRequest.
         */
        public final DownloadEvent parse(PGEvent event) {
            boolean[] probes = $jacocoInit();
            try {
                probes[0] = true;
                probes[1] = true;
                Gson gson = new Gson();
                probes[2] = true;
                String payloadInfo = event.getPayloadInfo();
                probes[3] = true;
                Type type = new TypeToken<DownloadRequest>() {
                }.getType();
                probes[4] = true;
                DownloadRequest downloadRequest = gson.fromJson(payloadInfo, type);
                probes[5] = true;
                DownloadEvent pgDownloadEvent = new DownloadEvent(downloadRequest);
                probes[6] = true;
                // Called after the payload is set. The controller later reads event data and
                // callback data from the event returned here.
                pgDownloadEvent.clone(event);
                probes[7] = true;
                return pgDownloadEvent;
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
                probes = Offline.getProbes(-5525480436525354557L, "com/bralanor/pgdownloader/communication/events/DownloadEvent$Companion", 13);
                $jacocoData = probes;
            }
            return probes;
        }
    }

    static {
        // Builds the single Companion at class load so DownloadEvent.Companion.parse is ready on
        // first use.
        boolean[] probes = $jacocoInit();
        Companion = new Companion(null);
        probes[3] = true;
    }
}
