/*
 * Holds the four strings that describe an event: name, type, metaData and requestId. PGEventBus
 * logs the name and uses the type as the key that selects a module. All constructors end in the
 * four-argument one, and the shorter forms fill omitted fields with empty strings. The fields are
 * public and mutable, and clone overwrites all four from another instance.
 */
package com.bralanor.pgeventbus.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public class EventInfo {

    public static transient boolean[] $jacocoData;

    /**
     * name is read only for log messages in PGEventBus, while type decides which module handles
     * the event.
     */
    public String name;
    public String type;
    public String metaData;
    public String requestId;

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-6692955048848813981L, "com/games24x7/pgeventbus/event/EventInfo", 18);
            $jacocoData = probes;
        }
        return probes;
    }

    /**
     * Mask 15 sets all four low bits, so every field starts as an empty string, which passes the
     * not-null checks on name and type.
     */
    public EventInfo() {
        this(null, null, null, null, 15, null);
        boolean[] probes = $jacocoInit();
        probes[17] = true;
    }

    // The forms Kotlin callers use with defaulted arguments (missing ones become "").
    public EventInfo(String name) {
        this(name, "", "", "");
    }

    public EventInfo(String name, String type) {
        this(name, type, "", "");
    }

    public EventInfo(String name, String type, String metaData) {
        this(name, type, metaData, "");
    }

    /**
     * metaData and requestId may be null here. Only name and type go through Intrinsics.checkNotNullParameter.
     */
    public EventInfo(String name, String type, String metaData, String requestId) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        probes[5] = true;
        this.name = name;
        this.type = type;
        this.metaData = metaData;
        this.requestId = requestId;
        probes[6] = true;
    }

    public final String getMetaData() {
        boolean[] probes = $jacocoInit();
        String metaData = this.metaData;
        probes[2] = true;
        return metaData;
    }

    public final String getName() {
        boolean[] probes = $jacocoInit();
        String name = this.name;
        probes[0] = true;
        return name;
    }

    public final String getRequestId() {
        boolean[] probes = $jacocoInit();
        String requestId = this.requestId;
        probes[3] = true;
        return requestId;
    }

    public final String getType() {
        boolean[] probes = $jacocoInit();
        String type = this.type;
        probes[1] = true;
        return type;
    }

    /**
     * Overwrites this instance in place rather than making a new one, so anything already holding
     * this object sees obj's values afterwards.
     */
    public final void clone(EventInfo obj) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(obj, "obj");
        this.name = obj.name;
        this.type = obj.type;
        this.metaData = obj.metaData;
        this.requestId = obj.requestId;
        probes[4] = true;
    }

    // Each set bit in the mask replaces the matching argument with an empty string.
    public EventInfo(String name, String type, String metaData, String requestId, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 sets bits 2 and 4, so name and requestId are kept and type and metaData
        // become empty strings; the requestId test is written the other way round but has the same
        // effect as the other three.
        this((mask & 1) == 0 ? name : "", (mask & 2) == 0 ? type : "", (mask & 4) == 0 ? metaData : "", (mask & 8) != 0 ? "" : requestId);
        boolean[] probes = $jacocoInit();
        probes[16] = true;
    }
}
