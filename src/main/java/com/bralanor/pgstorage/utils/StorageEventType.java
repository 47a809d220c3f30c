/*
 * Names the storage module and its three event kinds as lowercase string constants, with a
 * stateless INSTANCE created once in the static initializer.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageEventType {
    
    public static final String MODULENAME = "storage";
    /**
     * Each event value pairs with one payload-specific event class in the events package.
     */
    public static final String SPEvent = "spevent";
    public static final String LSEvent = "lsevent";
    public static final String DBEvent = "dbevent";
    /**
     * Holds no data; the constants work without it.
     */
    public static final StorageEventType INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageEventType();
        $jacocoInit[1] = true;
    }

    public StorageEventType() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(-3062219567109708666L, "com/games24x7/pgstorage/utils/StorageEventType", 2);
             $jacocoData = result;
        }
        return result;
    }


}
