/*
 * Collects the module name, lowercase action identifiers and uppercase flag names as string
 * constants.
 */
package com.bralanor.pglocation.util;

/**
 * LocationEventType
 * Event Type's defined for communication between app and location module
 */
public final class LocationEventType {

    /**
     * Names the module itself; the lowercase constants that follow name individual actions.
     */
    public static final String MODULETYPE = "location";

    /**
     * Action values are short lowercase tokens that differ from their constant names, such as
     * ACTION_GET_LOCPERMISSIONRESPONSE holding locationpermission, so matching is on the value.
     */
    public static final String ACTION_LAST_LOC = "lastloc";
    public static final String ACTION_CHECKGPSSETTINGS = "gpssettings";
    public static final String ACTION_CHECKGPSENABLED = "isgpsenabled";
    public static final String ACTION_CHECKNETWORKENABLED = "isnetworkenabled";
    public static final String ACTION_CUR_LOC_LISTENER = "currentloclistener";
    public static final String ACTION_REMOVE_LOCATION_LISTENER = "removeloclistener";
    public static final String ACTION_REMOVE_LISTENER_NETWORK = "removenetworklistener";
    public static final String ACTION_GET_LATLONG = "latlong";
    public static final String ACTION_GET_STATENAME = "statename";
    public static final String ACTION_GET_LOCPERMISSIONRESPONSE = "locationpermission";

    /**
     * These keys use their own uppercase names as values, except the last one.
     */
    public static final String LOCATION_FROM_SERVER = "LOCATION_FROM_SERVER";
    public static final String IS_PREVIOUS_LOCATION_AVAILABLE = "IS_PREVIOUS_LOCATION_AVAILABLE";
    public static final String IS_LAT_LONG_STATE_IN_PROGRESS = "IS_LAT_LONG_STATE_IN_PROGRESS";
    public static final String IS_MOCK_LOCATION_ENABLED = "IS_MOCK_LOCATION_ENABLED";
    /**
     * The value omits the _EVENT suffix present in the constant name.
     */
    public static final String IS_VALID_LOCATION_EVENT = "IS_VALID_LOCATION";

    public static final LocationEventType INSTANCE = new LocationEventType();


}
