/*
 * Wraps a bus event whose JSON payload describes a database storage request, exposing it as a
 * typed DBPayload. Companion.parse is the entry point: it reads the payload string of a generic
 * PGEvent, deserializes it with Gson, wraps the result in a new event and passes the source event
 * to the inherited clone. Any failure along that path is printed and turns into a null return
 * rather than an exception, so callers must null-check. Each method also fetches the shared
 * coverage probe array and marks entries in it, which never changes what the method returns.
 */
package com.bralanor.pgstorage.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.google.gson.Gson;

public final class DBStorageEvent extends PGEvent {
    public static final String TAG = "DBStorageEvent";
    /**
     * Single holder for parse, built in the static initializer below.
     */
    public static final Companion Companion;
    

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new DBStorageEvent.Companion(null);
        $jacocoInit[3] = true;
    }

    /**
     * Assigned once in the constructor; when the event comes from parse it is never null.
     */
    public final DBPayload dbPayload;

    public final DBPayload getDbPayload() {
        boolean[] $jacocoInit = $jacocoInit();
        DBPayload payload =  this.dbPayload;
        $jacocoInit[0] = true;
        return payload;
    }

    public DBStorageEvent(DBPayload dbPayload) {
        // The parent's fields start from these fixed arguments; parse passes the source event to
        // clone only after construction.
        super(null, null, null, 7, null);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[1] = true;
        this.dbPayload = dbPayload;
        $jacocoInit[2] = true;
    }

    public static final  class Companion {
        public final DBStorageEvent parse(PGEvent event) {
            boolean[] $jacocoInit = $jacocoInit();
            // Throws when event is null, and because this sits outside the try, a null event
            // propagates instead of producing a null result.
            Intrinsics.checkNotNullParameter(event, "event");
            try {
                $jacocoInit[0] = true;
                $jacocoInit[1] = true;
                // Gson yields null for a null payload string and throws on malformed JSON; both
                // outcomes end in the catch below.
                DBPayload dbPayload = new Gson().fromJson(event.getPayloadInfo(), DBPayload.class);
                $jacocoInit[2] = true;
                Object localData = DBStorageEvent.$jacocoData;
                // A null payload throws here, so the catch returns null instead of building an
                // event with no payload.
                Intrinsics.checkNotNullExpressionValue(dbPayload, "dbPayload");
                DBStorageEvent e = new DBStorageEvent(dbPayload);
                $jacocoInit[3] = true;
                // Runs after the payload is set, handing the original event to the inherited clone
                // before the result is returned.
                e.clone(event);
                $jacocoInit[4] = true;
                $jacocoInit[7] = true;
                return e;
            } catch (Exception exception) {
                $jacocoInit[5] = true;
                // The error is only printed; the caller sees nothing but the null return.
                exception.printStackTrace();
                $jacocoInit[6] = true;
                $jacocoInit[7] = true;
                return null;
            }
        }

        public Companion() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[8] = true;
        }

        /**
         * Used only by the static initializer; the marker is ignored and construction delegates to
         * the no-argument constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[9] = true;
        }

        /**
         * Probe cache for Companion alone, separate from the outer class's cache; null until the
         * first $jacocoInit call fills it.
         */
        public static transient boolean[] $jacocoData;

        // Loads the coverage probe array once and caches it.
        public static boolean[] $jacocoInit() {
            boolean[] result = $jacocoData;
            if (result == null) {
                result = Offline.getProbes(-4685444010585622153L, "com/bralanor/pgstorage/communication/events/DBStorageEvent$Companion",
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
            result = Offline.getProbes(-4290505188206536386L, "com/games24x7/pgstorage/communication/events/DBStorageEvent", 4);
            $jacocoData = result;
        }
        return result;
    }
}
