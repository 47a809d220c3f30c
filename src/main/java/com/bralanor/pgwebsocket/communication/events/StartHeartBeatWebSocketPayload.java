/*
 * Converts a JSON string into a SocketWithMessageRequest for start-heartbeat events. The static
 * parsePayload forwards to the Companion instance made in the static initializer. That instance
 * builds a Gson, takes the target type from the TypeToken subclass, and calls fromJson. The outer
 * class holds no instance state, and its constructor only marks a coverage probe.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithMessageRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

public final class StartHeartBeatWebSocketPayload {
    public static transient boolean[] $jacocoData;
    public static final Companion Companion;

    public static final class Companion {
        public static transient boolean[] $jacocoData;

        public Companion() {
            $jacocoInit()[4] = true;
        }

        /**
         * Parses strData as JSON into a SocketWithMessageRequest. A new Gson is made on
         * each call, so calls share no converter state.
         */
        public final SocketWithMessageRequest parsePayload(String strData) {
            boolean[] $jacocoInit = $jacocoInit();
            // A null strData fails here, before any Gson object is created.
            Intrinsics.checkNotNullParameter(strData, "strData");
            $jacocoInit[0] = true;
            Gson gson = new Gson();
            $jacocoInit[1] = true;
            // The target type comes from a TypeToken subclass so the generic type argument is
            // still available at runtime despite erasure.
            Type type = new StartHeartBeatWebSocketPayload$Companion$parsePayload$1().getType();
            $jacocoInit[2] = true;
            // fromJson throws on malformed JSON and returns null for empty input, so callers such
            // as StartHeartBeatWebSocketEvent.Companion.parse must handle a null result.
            SocketWithMessageRequest socketWithMessageRequest = gson.fromJson(strData, type);
            $jacocoInit[3] = true;
            return socketWithMessageRequest;
        }

        /**
         * Reached only from the static initializer with a null marker, which is ignored; the work
         * is done by the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
            $jacocoInit()[5] = true;
        }

        /**
         * Fetches the probe array from Offline.getProbes on the first call only, then returns the
         * copy cached in $jacocoData.
         */
        public static boolean[] $jacocoInit() {
            boolean[] cached = $jacocoData;
            if (cached != null) {
                return cached;
            }
            boolean[] probes = Offline.getProbes(-6081396054815320142L, "com/bralanor/pgwebsocket/communication/events/StartHeartBeatWebSocketPayload$Companion", 6);
            $jacocoData = probes;
            return probes;
        }
    }

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new Companion(null);
        $jacocoInit[1] = true;
    }

    public StartHeartBeatWebSocketPayload() {
        $jacocoInit()[0] = true;
    }

    public static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(-3371006930919686823L, "com/games24x7/pgwebsocket/communication/events/StartHeartBeatWebSocketPayload", 3);
        $jacocoData = probes;
        return probes;
    }

    /**
     * Static entry point with the same null check, exceptions and null result as
     * Companion.parsePayload; it only marks a probe before returning the result unchanged.
     */
    public static final SocketWithMessageRequest parsePayload(String strData) {
        boolean[] $jacocoInit = $jacocoInit();
        SocketWithMessageRequest socketWithMessageRequest = Companion.parsePayload(strData);
        $jacocoInit[2] = true;
        return socketWithMessageRequest;
    }
}
