package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest;

import coverage.CoverageProbes;

import jsontypes.TypeHolder;

// Captures the generic type used to deserialize the payload.
public final class StopHeartBeatWebSocketPayload$Companion$parsePayload$1 extends TypeHolder<SocketWithoutMessageRequest> {
    public static transient boolean[] $jacocoData;

    /**
     * Sets both of its two probe slots and does nothing else. The class adds no fields or behavior
     * beyond the SocketWithoutMessageRequest type argument given to TypeHolder.
     */
    public StopHeartBeatWebSocketPayload$Companion$parsePayload$1() {
        $jacocoInit()[0] = true;
        $jacocoInit()[1] = true;
    }

    public static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = CoverageProbes.getProbes(2, "com/bralanor/pgwebsocket/communication/events/StopHeartBeatWebSocketPayload$Companion$parsePayload$1", 8693600792536476556L);
        $jacocoData = probes;
        return probes;
    }
}
