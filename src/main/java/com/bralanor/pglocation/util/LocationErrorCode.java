/*
 * Defines the string codes a location failure is reported with; callers compare against the
 * values, not the constant names.
 */
package com.bralanor.pglocation.util;

/**
 * LocationErrorCode
 * Errorcode defined to be returned in case of a failure
 */
public final class LocationErrorCode {

     /**
      * Each of these is a compile-time constant, so Java inlines the literal into the calling code
      * and a changed value only takes effect once those callers are recompiled.
      */
     public static final String LOCATION_SERVER_ERROR = "LOCATION_SERVER_ERROR";

     /**
      * The value drops the _CODE suffix of the name, so matching must use the literal text.
      */
     public static final String LOCATION_FETCH_ERROR_CODE = "LOCATION_FETCH_ERROR";

     public static final String LOCATION_TECH_ERROR_CODE = "LOCATION_TECH_ERROR";

     /**
      * Unlike its neighbours, this value carries no LOCATION_ prefix.
      */
     public static final String LOCATION_UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR";
     public static final String LOCATION_SECURITY_ERROR_CODE = "LOCATION_SECURITY_ERROR";
     public static final String LOCATION_ACTIVITYNOTFOUND_ERROR_CODE = "LOCATION_ACTIVITYNOTFOUND_ERROR";
     public static final String LOCATION_INTENTSENDER_ERROR_CODE = "LOCATION_INTENTSENDER_ERROR";
     public static final String LOCATION_ILLEGALARGUMENT_ERROR_CODE = "LOCATION_ILLEGALARGUMENT_ERROR";
     public static final String LOCATION_MOCK_ERROR_CODE = "LOCATION_MOCK_ERROR";
     public static final String LOCATION_RESULTCANCELED_ERROR_CODE = "LOCATION_RESULTCANCELED_ERROR";
     public static final String LOCATION_NULLLOCATION_ERROR_CODE = "LOCATION_NULLLOCATION_ERROR";
     public static final String LOCATION_NULLPARAMS_ERROR_CODE = "LOCATION_NULLPARAMS_ERROR";
     public static final String LOCATION_TYPECAST_ERROR_CODE = "LOCATION_TYPECAST_ERROR";
     public static final String LOCATION_PERMISSION_ERROR_CODE = "LOCATION_PERMISSION_ERROR";
     public static final String LOCATION_IN_PROGRESS_ERROR = "LOCATION_IN_PROGRESS_ERROR";
     public static final String LOCATION_GPS_ERROR = "LOCATION_GPS_ERROR";

     /**
      * The instance holds no fields of its own; every constant is static.
      */
     public static final LocationErrorCode INSTANCE = new LocationErrorCode();

}
