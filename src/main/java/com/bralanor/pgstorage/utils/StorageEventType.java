package com.bralanor.pgstorage.utils;

import dt.e_2;

/**
 * The module name and three event type keys, all lowercase. The constant names differ in case from
 * their values, for example SPEvent is "spevent".
 */
public final class StorageEventType {
    
    public static final String MODULENAME = "storage";
    public static final String SPEvent = "spevent";
    public static final String LSEvent = "lsevent";
    public static final String DBEvent = "dbevent";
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
            result = e_2.a(2, "com/games24x7/pgstorage/utils/StorageEventType", -3062219567109708666L);
             $jacocoData = result;
        }
        return result;
    }


}
