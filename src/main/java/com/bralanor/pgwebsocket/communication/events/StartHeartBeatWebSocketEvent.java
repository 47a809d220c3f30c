/*
 * Turns a generic PGEvent into a typed start-heartbeat event that carries a
 * SocketWithMessageRequest payload. Companion.parse reads the event's payload string and passes it
 * to StartHeartBeatWebSocketPayload for JSON parsing. A non-null result is wrapped in a new event,
 * clone is called on it with the source event, and the new event is returned; a null result gives
 * null instead. The single Companion is built once in the static initializer. Each class keeps a
 * lazily fetched JaCoCo probe array and sets slots in it to true as paths run.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StartHeartBeatWebSocketEvent extends PGEvent {
    public static transient boolean[] $jacocoData;
    public static final Companion Companion;
    /**
     * Assigned once in the constructor and never null, because the constructor rejects null before
     * the assignment.
     */
    public final SocketWithMessageRequest parsedPayload;

    public static final class Companion {
        public static transient boolean[] $jacocoData;

        public Companion() {
            $jacocoInit()[5] = true;
        }

        /**
         * Fails at once on a null event. Malformed JSON makes the Gson call inside parsePayload
         * throw, and that exception passes through this method, so only a null parse result
         * reaches the null return.
         */
        public final StartHeartBeatWebSocketEvent parse(PGEvent event) {
            boolean[] $jacocoInit = $jacocoInit();
            Intrinsics.checkNotNullParameter(event, "event");
            $jacocoInit[0] = true;
            SocketWithMessageRequest parsePayload = StartHeartBeatWebSocketPayload.Companion.parsePayload(event.getPayloadInfo());
            if (parsePayload != null) {
                $jacocoInit[1] = true;
                StartHeartBeatWebSocketEvent startHeartBeatWebSocketEvent = new StartHeartBeatWebSocketEvent(parsePayload);
                $jacocoInit[2] = true;
                // Called only after construction, because the constructor needs the parsed payload
                // first; the source event is handed over before the new event is returned.
                startHeartBeatWebSocketEvent.clone(event);
                $jacocoInit[3] = true;
                return startHeartBeatWebSocketEvent;
            }
            $jacocoInit[4] = true;
            return null;
        }

        /**
         * Used only by the static initializer; the marker argument is ignored and construction
         * goes through the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
            $jacocoInit()[6] = true;
        }

        /**
         * Returns the cached probe array, fetching it from Offline.getProbes on the first call and
         * storing it in $jacocoData so later calls reuse the same array.
         */
        public static boolean[] $jacocoInit() {
            boolean[] cached = $jacocoData;
            if (cached != null) {
                return cached;
            }
            boolean[] probes = Offline.getProbes(253112757801313246L, "com/bralanor/pgwebsocket/communication/events/StartHeartBeatWebSocketEvent$Companion", 7);
            $jacocoData = probes;
            return probes;
        }
    }

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new Companion(null);
        $jacocoInit[3] = true;
    }

    public StartHeartBeatWebSocketEvent(SocketWithMessageRequest socketWithMessageRequest) {
        Intrinsics.checkNotNullParameter(socketWithMessageRequest, "parsedPayload");
        $jacocoInit()[1] = true;
        this.parsedPayload = socketWithMessageRequest;
        $jacocoInit()[2] = true;
    }

    public final SocketWithMessageRequest getParsedPayload() {
        $jacocoInit()[0] = true;
        return this.parsedPayload;
    }

    public static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(9026785824466775464L, "com/games24x7/pgwebsocket/communication/events/StartHeartBeatWebSocketEvent", 4);
        $jacocoData = probes;
        return probes;
    }
}
