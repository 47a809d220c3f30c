/*
 * Holds human-readable messages for a subset of the storage error codes, with a stateless INSTANCE
 * created in the static initializer; the constant names match the codes they pair with, minus the
 * code suffix.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageErrorMsg {
    
    /**
     * Several codes have no message here, such as the I/O, security and SQL codes.
     */
    public static final String STORAGE_FILENAME_ERROR = "Filename/Filepath Not Found";
    public static final String STORAGE_SPNAME_ERROR =
            "SharedPreference Name Not Provided/Invalid";
    public static final String STORAGE_NULLCONTENT_ERROR = "Empty/Null Content";
    /**
     * This message is the same text as its error code rather than a readable sentence.
     */
    public static final String STORAGE_NULLDEFAULTVALUE_ERROR =
            "STORAGE_NULLDEFAULTVALUE_ERROR";
    public static final String STORAGE_FILENOTEXISTS_ERROR = "File Does Not Exists";
    public static final String STORAGE_INVALIDDATATYPE_ERROR = "Invalid Datatype";
    public static final String STORAGE_INVALIDACTION_ERROR = "Invalid Action";
    public static final String STORAGE_NULLCURSOR_ERROR = "Null Cursor for DB";
    public static final String STORAGE_EMPTYQUERY_ERROR = "Empty Query";
    /**
     * Stateless instance; the messages are read as static constants.
     */
    public static final StorageErrorMsg INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageErrorMsg();
        $jacocoInit[1] = true;
    }

    public StorageErrorMsg() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(5505392931741259718L, "com/games24x7/pgstorage/utils/StorageErrorMsg", 2);
             $jacocoData = result;
        }
        return result;
    }


}
