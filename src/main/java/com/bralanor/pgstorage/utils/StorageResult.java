/*
 * Names the two outcome strings, success and failure, as upper-case constants, with a stateless
 * INSTANCE created once in the static initializer.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageResult {
    
    /**
     * Each value matches its constant name exactly.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";
    /**
     * Carries no state; the two outcomes are static constants.
     */
    public static final StorageResult INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageResult();
        $jacocoInit[1] = true;
    }

    public StorageResult() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(4003502192857791740L, "com/games24x7/pgstorage/utils/StorageResult", 2);
             $jacocoData = result;
        }
        return result;
    }


}
