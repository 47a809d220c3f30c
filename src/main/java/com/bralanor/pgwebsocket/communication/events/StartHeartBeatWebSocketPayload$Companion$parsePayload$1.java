package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest;

import coverage.CoverageProbes;

import jsontypes.TypeHolder;

// Captures the generic type used to deserialize the payload.
public final class StartHeartBeatWebSocketPayload$Companion$parsePayload$1 extends TypeHolder<SocketWithMessageRequest> {
    public static transient boolean[] $jacocoData;

    /**
     * Sets both of its two probe slots and does nothing else. The class adds no fields or behavior
     * beyond the SocketWithMessageRequest type argument given to TypeHolder.
     */
    public StartHeartBeatWebSocketPayload$Companion$parsePayload$1() {
        $jacocoInit()[0] = true;
        $jacocoInit()[1] = true;
    }

    public static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = CoverageProbes.getProbes(2, "com/bralanor/pgwebsocket/communication/events/StartHeartBeatWebSocketPayload$Companion$parsePayload$1", 5291511939110485254L);
        $jacocoData = probes;
        return probes;
    }
}
