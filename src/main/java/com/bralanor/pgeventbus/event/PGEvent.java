/*
 * Carries one message through PGEventBus: eventInfo identifies the event and, through its type,
 * the module that handles it, payload is a string body, and callbackInfo is a second, nullable
 * EventInfo. convertToResponse swaps the two EventInfo fields in place so the same object can
 * travel back as a reply. Getters come in pairs that return the same field under two names.
 * Constructors fall back to an EventInfo of empty strings, an empty payload and a null
 * callbackInfo.
 */
package com.bralanor.pgeventbus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public class PGEvent {

    public static transient boolean[] $jacocoData;

    public EventInfo eventInfo;
    public String payload;
    public EventInfo callbackInfo;

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3966123074422227759L, "com/games24x7/pgeventbus/event/PGEvent", 25);
            $jacocoData = probes;
        }
        return probes;
    }

    /**
     * Mask 7 replaces all three arguments, so eventInfo becomes an EventInfo of four empty
     * strings, payload becomes "" and callbackInfo becomes null.
     */
    public PGEvent() {
        this(null, null, null, 7, null);
        boolean[] probes = $jacocoInit();
        probes[24] = true;
    }

    /**
     * Returns the same field as getCallbackInfo, so the two can be used interchangeably.
     */
    public final EventInfo getCallbackData() {
        boolean[] probes = $jacocoInit();
        EventInfo info = this.callbackInfo;
        probes[2] = true;
        return info;
    }

    public final EventInfo getCallbackInfo() {
        boolean[] probes = $jacocoInit();
        EventInfo info = this.callbackInfo;
        probes[11] = true;
        return info;
    }

    /**
     * Reads the same field as getEventInfo; PGEventBus calls this one to get the type and name.
     */
    public final EventInfo getEventData() {
        boolean[] probes = $jacocoInit();
        EventInfo info = this.eventInfo;
        probes[0] = true;
        return info;
    }

    public final EventInfo getEventInfo() {
        boolean[] probes = $jacocoInit();
        EventInfo info = this.eventInfo;
        probes[7] = true;
        return info;
    }

    public final String getPayload() {
        boolean[] probes = $jacocoInit();
        String value = this.payload;
        probes[9] = true;
        return value;
    }

    /**
     * Returns the same field as getPayload.
     */
    public final String getPayloadInfo() {
        boolean[] probes = $jacocoInit();
        String value = this.payload;
        probes[1] = true;
        return value;
    }

    /**
     * callbackInfo may be null, unlike eventInfo and payload, whose setters pass the value to
     * Intrinsics.checkNotNullParameter.
     */
    public final void setCallbackInfo(EventInfo callbackInfo) {
        boolean[] probes = $jacocoInit();
        this.callbackInfo = callbackInfo;
        probes[12] = true;
    }

    public final void setEventInfo(EventInfo eventInfo) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(eventInfo, "<set-?>");
        this.eventInfo = eventInfo;
        probes[8] = true;
    }

    public final void setPayload(String payload) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(payload, "<set-?>");
        this.payload = payload;
        probes[10] = true;
    }

    // The forms Kotlin callers use with defaulted arguments (payload "", callbackInfo null).
    public PGEvent(EventInfo eventInfo) {
        this(eventInfo, "", null);
    }

    public PGEvent(EventInfo eventInfo, String payload) {
        this(eventInfo, payload, null);
    }

    public PGEvent(EventInfo eventInfo, String payload, EventInfo callbackInfo) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(eventInfo, "eventInfo");
        Intrinsics.checkNotNullParameter(payload, "payload");
        probes[13] = true;
        this.eventInfo = eventInfo;
        this.payload = payload;
        this.callbackInfo = callbackInfo;
        probes[14] = true;
    }

    /**
     * A shallow copy: afterwards this event holds the very EventInfo objects that obj holds, so a
     * later change to a field of obj's eventInfo is also seen through this event.
     */
    public final void clone(PGEvent obj) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(obj, "obj");
        this.eventInfo = obj.eventInfo;
        this.payload = obj.payload;
        this.callbackInfo = obj.callbackInfo;
        probes[3] = true;
    }

    // Swaps the event and callback info so the event can be sent back as a response.
    public final PGEvent convertToResponse() {
        boolean[] probes = $jacocoInit();
        // Example: eventInfo A and callbackInfo B become eventInfo B and callbackInfo A. With
        // callbackInfo null, eventInfo stays A and callbackInfo also becomes A, so both fields
        // then refer to one object.
        EventInfo info = this.callbackInfo;
        this.callbackInfo = this.eventInfo;
        if (info != null) {
            this.eventInfo = info;
            probes[4] = true;
        } else {
            probes[5] = true;
        }
        probes[6] = true;
        // Returns this rather than a new event; calling it twice with both fields set restores the
        // original order.
        return this;
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public PGEvent(EventInfo eventInfo, String payload, EventInfo callbackInfo, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the given eventInfo and callbackInfo and sets payload to ""; the
        // EventInfo built for bit 1 uses mask 15, so all of its strings are empty.
        this((mask & 1) == 0 ? eventInfo : new EventInfo(null, null, null, null, 15, null), (mask & 2) == 0 ? payload : "", (mask & 4) != 0 ? null : callbackInfo);
        boolean[] probes = $jacocoInit();
        probes[23] = true;
    }
}
