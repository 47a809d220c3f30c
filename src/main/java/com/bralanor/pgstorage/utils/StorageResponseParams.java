/*
 * Holds the camel-case key strings used for a storage response's success flag, error message,
 * error code and result, with a stateless INSTANCE built in the static initializer.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageResponseParams {
    
    /**
     * Values are camel case, unlike the upper-case constant names, so they must be used exactly as
     * written.
     */
    public static final String ISSUCCESS = "isSuccess";
    public static final String ERRORMSG = "errorMsg";
    public static final String ERRORCODE = "errorCode";
    public static final String RESULT = "result";
    /**
     * Stateless; keys are read statically.
     */
    public static final StorageResponseParams INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageResponseParams();
        $jacocoInit[1] = true;
    }

    public StorageResponseParams() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(2651144153719726616L, "com/games24x7/pgstorage/utils/StorageResponseParams", 2);
             $jacocoData = result;
        }
        return result;
    }


}
