/*
 * Gathers the fixed message texts used when a location request fails.
 */
package com.bralanor.pglocation.util;

/**
 * LocationErrorMsg
 *  Error message to be passed in case of any error occurs.
 */
public final class LocationErrorMsg {

    public static final String LOCATION_NULLLOCATION_ERROR = "Null Location";

    public static final String LOCATION_MOCKLOCATION_ERROR = "Mock Location Error";

    public static final String LOCATION_RESULTCANCELED_ERROR = "Location Result Canceled";

    /**
     * Only this message starts with a module prefix before its text, so its form differs from its
     * siblings.
     */
    public static final String LOCATION_PERMISSION_ERROR = "Failed-PGLOCATION: Location Permission Not Granted";

    public static final String LOCATION_NULLPARAMS_ERROR = "Null/Invalid Params";

    public static final String LOCATION_FETCH_ERROR = "Location Fetch Failed";

    /**
     * The singleton holds no state.
     */
    public static final LocationErrorMsg INSTANCE = new LocationErrorMsg();

}
