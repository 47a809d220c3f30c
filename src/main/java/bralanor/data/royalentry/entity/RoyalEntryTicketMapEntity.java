/*
 * Holds one process-wide map from String keys to RoyalEntryTicketEntity, created lazily through
 * getInstance. Callers either read the live map or merge new entries into it.
 */
package bralanor.data.royalentry.entity;

import java.util.HashMap;
import java.util.Map;

public class RoyalEntryTicketMapEntity {

    public static volatile RoyalEntryTicketMapEntity sInstance;
    private Map<String, RoyalEntryTicketEntity> royalEntryTicketEntityMap = new HashMap<>();

    private RoyalEntryTicketMapEntity() {
    }

    /**
     * Uses double-checked locking. The volatile field lets the unsynchronized first check see a
     * fully built instance, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public static RoyalEntryTicketMapEntity getInstance() {
        if (sInstance == null) {
            synchronized (RoyalEntryTicketMapEntity.class) {
                if (sInstance == null) {
                    sInstance = new RoyalEntryTicketMapEntity();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the shared map itself, so changes a caller makes are seen by every other user of the
     * singleton.
     */
    public Map<String, RoyalEntryTicketEntity> getRoyalEntryTicketEntityMap() {
        return royalEntryTicketEntityMap;
    }

    /**
     * putAll merges rather than replaces: keys in the argument overwrite existing ones, and other
     * keys stay. A null argument throws NullPointerException.
     */
    public void setRoyalEntryTicketEntityMap(Map<String, RoyalEntryTicketEntity> RoyalEntryTicketEntityMap) {
        royalEntryTicketEntityMap.putAll(RoyalEntryTicketEntityMap);
    }

}
