/*
 * Holds the zone and id parsed from a delete payload, keeping the raw JSON text alongside them.
 */
package com.bralanor.nativenotifierClient.util;

import org.json.JSONObject;

// Consists three params

public class NotifierDeleteObject {

    /**
     * zone and id can later be replaced through the setters without changing the raw text.
     */
    private String zone; // zone identifier
    private String id;
    private String ntfrMsgsInJsonFmt;

    /**
     * Each value is kept as its string form, so {"zone":5,"id":12} gives "5" and "12"; a missing
     * key or malformed JSON throws, and the exception is rethrown unchecked.
     */
    public NotifierDeleteObject(final String ntfrMsgsInJsonFmt)  {
        try {

            this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
            JSONObject jsonObject = new JSONObject(ntfrMsgsInJsonFmt);

            zone = jsonObject.get(NotifierConstants.ZONE).toString();
            id = jsonObject.get(NotifierConstants.ID).toString();
        } catch (Exception e) {
            // Unlike NotifierAddObject, parse errors reach the caller, and the listener logs them
            // there.
            throw rethrow(e);
        }

    }

    public String getId() {
        return id;
    }

    public String getNtfrMsgsInJsonFmt() {
        return ntfrMsgsInJsonFmt;
    }

    public String getZone() {
        return zone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNtfrMsgsInJsonFmt(String ntfrMsgsInJsonFmt) {
        this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "NotifierDeleteObject [zone=" + zone + ", id=" + id + ", ntfrMsgsInJsonFmt=" + ntfrMsgsInJsonFmt + "]";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
