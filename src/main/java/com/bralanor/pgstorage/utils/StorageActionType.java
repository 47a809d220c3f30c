/*
 * Names the storage actions as lowercase string constants, with one stateless INSTANCE created in
 * the static initializer; the constants are static, so using them never requires INSTANCE.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageActionType {
    
    /**
     * Each value is lowercase, and no two constants share a value.
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_GET = "get";
    public static final String ACTION_SET = "set";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_CLEAR = "clear";
    public static final String ACTION_READ = "read";
    public static final String ACTION_WRITE = "write";
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_PICK = "pick";
    /**
     * The table and database variants are run-together words distinct from the plain delete value.
     */
    public static final String ACTION_DELETE_TABLE = "deletetable";
    public static final String ACTION_DELETE_DB = "deletedb";
    /**
     * Carries no state; it exists only as a shared reference to the holder.
     */
    public static final StorageActionType INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageActionType();
        $jacocoInit[1] = true;
    }

    public StorageActionType() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(3280934213236120755L, "com/games24x7/pgstorage/utils/StorageActionType", 2);
             $jacocoData = result;
        }
        return result;
    }


}
