package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.google.gson.reflect.TypeToken;

// Captures the generic type used to deserialize the payload.
public final class StartHeartBeatWebSocketPayload$Companion$parsePayload$1 extends TypeToken<SocketWithMessageRequest> {
    public static transient boolean[] $jacocoData;

    /**
     * Sets both of its two probe slots and does nothing else. The class adds no fields or behavior
     * beyond the SocketWithMessageRequest type argument given to TypeToken.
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
        boolean[] probes = Offline.getProbes(5291511939110485254L, "com/bralanor/pgwebsocket/communication/events/StartHeartBeatWebSocketPayload$Companion$parsePayload$1", 2);
        $jacocoData = probes;
        return probes;
    }
}
