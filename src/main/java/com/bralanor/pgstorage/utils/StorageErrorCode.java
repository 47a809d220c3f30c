/*
 * Defines the error code strings a storage response can carry, plus a stateless INSTANCE created
 * in the static initializer. Most codes are their own names in upper case, but some values overlap
 * or break that pattern, as noted below.
 */
package com.bralanor.pgstorage.utils;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class StorageErrorCode {
    
    /**
     * Each code here matches its constant name without the trailing code suffix.
     */
    public static final String STORAGE_FILENAME_ERROR_CODE = "STORAGE_FILENAME_ERROR";
    public static final String STORAGE_NULLCONTENT_ERROR_CODE = "STORAGE_NULLCONTENT_ERROR";
    public static final String STORAGE_FILENOTEXISTS_ERROR_CODE = "STORAGE_FILENOTEXISTS_ERROR";
    public static final String STORAGE_NULLPOINTER_ERROR_CODE = "STORAGE_NULLPOINTER_ERROR";
    public static final String STORAGE_IOEXCEPTION_ERROR_CODE = "STORAGE_IOEXCEPTION_ERROR";
    public static final String STORAGE_SECURITY_ERROR_CODE = "STORAGE_SECURITY_ERROR";
    public static final String STORAGE_INVALIDACTION_ERROR_CODE = "STORAGE_INVALIDACTION_ERROR";
    public static final String STORAGE_ILLEGALARGUMENT_ERROR_CODE = "STORAGE_ILLEGALARGUMENT_ERROR";
    public static final String STORAGE_NUMBERFORMAT_ERROR_CODE = "STORAGE_NUMBERFORMAT_ERROR";
    public static final String STORAGE_NULLCURSOR_ERROR_CODE = "STORAGE_NULLCURSOR_ERROR";
    public static final String STORAGE_SQL_ERROR_CODE = "STORAGE_SQL_ERROR";
    public static final String STORAGE_SPNAME_ERROR_CODE = "STORAGE_SPNAME_ERROR";
    public static final String STORAGE_PERMISSION_ERROR_CODE = "STORAGE_PERMISSION_ERROR";
    public static final String STORAGE_EMPTYQUERY_ERROR_CODE = "STORAGE_EMPTYQUERY_ERROR";
    public static final String STORAGE_SQLITE_ERROR_CODE = "STORAGE_SQLITE_ERROR";
    public static final String STORAGE_INVALIDDATATYPE_ERROR_CODE = "STORAGE_INVALIDDATATYPE_ERROR";
    public static final String STORAGE_UNSUPPORTEDOPERATION_ERROR_CODE =
            "STORAGE_UNSUPPORTEDOPERATION_ERROR";
    public static final String STORAGE_CLASSCAST_ERROR_CODE = "STORAGE_CLASSCAST_ERROR";
    /**
     * Same string as the null pointer code above, so a receiver cannot tell these two apart by
     * value.
     */
    public static final String STORAGE_NPE_ERROR_CODE = "STORAGE_NULLPOINTER_ERROR";
    /**
     * Unlike every other code, this value has no storage prefix.
     */
    public static final String STORAGE_UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR";
    public static final String STORAGE_NULLDEFAULTVALUE_ERROR_CODE =
            "STORAGE_NULLDEFAULTVALUE_ERROR";
    /**
     * Holds no state; every code is a static constant.
     */
    public static final StorageErrorCode INSTANCE;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        INSTANCE = new StorageErrorCode();
        $jacocoInit[1] = true;
    }

    public StorageErrorCode() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    public static transient boolean[] $jacocoData;

    // Loads the coverage probe array once and caches it.
    public static boolean[] $jacocoInit() {
         boolean[] result =  $jacocoData;
        if (result == null) {
            result = Offline.getProbes(-3648370479552119773L, "com/games24x7/pgstorage/utils/StorageErrorCode", 2);
             $jacocoData = result;
        }
        return result;
    }


}
