/*
 * Immutable value that holds one analytics event row: an id, free-form event data, an optional
 * timestamp and the product that was active. equals, hashCode and toString all use the same four
 * fields, so entities with equal fields can replace each other in sets and maps. The five-argument
 * constructor lets a caller set bit 0 of a mask to take id 0 instead of the id given.
 */
package com.bralanor.pganalytics.db;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class PGEventEntity {
    public static transient boolean[] $jacocoData;
    public final String activeProduct;
    public final String eventData;
    /**
     * Row id, kept in event_table.id, which SchemaCallback declares as INTEGER PRIMARY KEY
     * AUTOINCREMENT.
     */
    public final long id;
    /**
     * Boxed so it can be null, as the time_stamp column allows.
     */
    public final Long timestamp;

    public PGEventEntity(long id, String eventData, Long timestamp, String activeProduct) {
        boolean[] $jacocoData = $jacocoInit();
        this.id = id;
        this.eventData = eventData;
        this.timestamp = timestamp;
        this.activeProduct = activeProduct;
        $jacocoData[0] = true;
    }

    public final long getId() {
        boolean[] $jacocoData = $jacocoInit();
        long value = this.id;
        $jacocoData[4] = true;
        return value;
    }

    public final String getEventData() {
        boolean[] $jacocoData = $jacocoInit();
        String value = this.eventData;
        $jacocoData[5] = true;
        return value;
    }

    public final Long getTimestamp() {
        boolean[] $jacocoData = $jacocoInit();
        Long value = this.timestamp;
        $jacocoData[6] = true;
        return value;
    }

    public final String getActiveProduct() {
        boolean[] $jacocoData = $jacocoInit();
        String value = this.activeProduct;
        $jacocoData[7] = true;
        return value;
    }

    // Bit 0 of mask requests the default id of 0.
    public PGEventEntity(long id, String eventData, Long timestamp, String activeProduct, int mask) {
        // Only bit 0 is tested and other bits are ignored. For example, id 99 with mask 1 gives id
        // 0, while mask 0 or 2 keeps 99.
        this((mask & 1) == 0 ? id : 0L, eventData, timestamp, activeProduct);
        boolean[] $jacocoData = $jacocoInit();
        if ((mask & 1) == 0) {
            $jacocoData[1] = true;
        } else {
            $jacocoData[2] = true;
        }
        $jacocoData[3] = true;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        boolean[] $jacocoData = $jacocoInit();
        if (this == obj) {
            $jacocoData[30] = true;
            return true;
        }
        if (!(obj instanceof PGEventEntity)) {
            $jacocoData[31] = true;
            return false;
        }
        PGEventEntity other = (PGEventEntity) obj;
        // Fields are compared in declaration order. The strings and the timestamp go through
        // Intrinsics.areEqual, which counts two nulls as equal and does not throw on null.
        if (this.id != other.id) {
            $jacocoData[32] = true;
            return false;
        }
        if (!Intrinsics.areEqual(this.eventData, other.eventData)) {
            $jacocoData[33] = true;
            return false;
        }
        if (!Intrinsics.areEqual(this.timestamp, other.timestamp)) {
            $jacocoData[34] = true;
            return false;
        }
        if (!Intrinsics.areEqual(this.activeProduct, other.activeProduct)) {
            $jacocoData[35] = true;
            return false;
        }
        $jacocoData[36] = true;
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        boolean[] $jacocoData = $jacocoInit();
        long id = this.id;
        // Folds the 64-bit id to 32 bits the way Long.hashCode does; each later field is then
        // added and the sum multiplied by 31, with null fields adding 0. For id 1 with all else
        // null: idPart 31, eventDataPart 961, timestampPart 29791, hash 29791.
        int idPart = ((int) (id ^ (id >>> 32))) * 31;
        String eventData = this.eventData;
        int activeProductHash = 0;
        int eventDataHash;
        if (eventData == null) {
            $jacocoData[23] = true;
            eventDataHash = 0;
        } else {
            eventDataHash = eventData.hashCode();
            $jacocoData[24] = true;
        }
        int eventDataPart = (idPart + eventDataHash) * 31;
        Long timestamp = this.timestamp;
        int timestampHash;
        if (timestamp == null) {
            $jacocoData[25] = true;
            timestampHash = 0;
        } else {
            timestampHash = timestamp.hashCode();
            $jacocoData[26] = true;
        }
        int timestampPart = (eventDataPart + timestampHash) * 31;
        String activeProduct = this.activeProduct;
        if (activeProduct == null) {
            $jacocoData[27] = true;
        } else {
            activeProductHash = activeProduct.hashCode();
            $jacocoData[28] = true;
        }
        int hash = timestampPart + activeProductHash;
        $jacocoData[29] = true;
        return hash;
    }

    @Override // java.lang.Object
    public String toString() {
        boolean[] $jacocoData = $jacocoInit();
        // Null fields print as the text null.
        String text = "PGEventEntity(id=" + this.id + ", eventData=" + this.eventData + ", timestamp=" + this.timestamp + ", activeProduct=" + this.activeProduct + ')';
        $jacocoData[22] = true;
        return text;
    }

    /**
     * Returns the cached probe array; on the first call it fetches one with 37 slots.
     */
    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] created = Offline.getProbes(3137730945148254391L, "com/games24x7/pganalytics/db/PGEventEntity", 37);
        $jacocoData = created;
        return created;
    }
}
