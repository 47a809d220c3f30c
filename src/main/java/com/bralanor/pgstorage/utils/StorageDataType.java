/*
 * Names the value types a storage entry can have as lowercase string constants, with a stateless
 * INSTANCE built once in the static initializer.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageDataType {
    
    /**
     * Distinct from the single string type by its own value.
     */
    public static final String DT_STRINGSET = "stringset";
    public static final String DT_STRING = "string";
    public static final String DT_INT = "int";
    /**
     * The value is the full word, unlike the shorter constant name.
     */
    public static final String DT_BOOL = "boolean";
    public static final String DT_LONG = "long";
    public static final String DT_FLOAT = "float";
    /**
     * No fields to hold; the constants are reachable without it.
     */
    public static final StorageDataType INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageDataType();
        $jacocoInit[1] = true;
    }

    public StorageDataType() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(1102704526202840170L, "com/games24x7/pgstorage/utils/StorageDataType", 2);
             $jacocoData = result;
        }
        return result;
    }


}
