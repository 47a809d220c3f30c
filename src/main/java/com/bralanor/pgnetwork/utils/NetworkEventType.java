/*
 * Defines fixed string names for network events, for the module itself and for the config-setting
 * events, with a stateless singleton INSTANCE.
 */
package com.bralanor.pgnetwork.utils;

public final class NetworkEventType {
    public static final NetworkEventType INSTANCE;
    /**
     * Every value is a distinct string, so each event name can be matched by value without
     * ambiguity.
     */
    public static final String APICALLEVENT = "api";
    public static final String PARSECOOKIEEVENT = "parsecookie";
    public static final String REPLICATECOOKIEEVENT = "replicatecookie";
    public static final String REMOVECOOKIEEVENT = "removecookie";
    public static final String MODULETYPE = "network";
    public static final String SET_COMMON_HEADER = "setcommonheader";
    public static final String SET_COMMON_CONFIG_EVENT = "setcommonconfig";
    public static final String SET_COOKIE_CONFIG_EVENT = "setcookieconfig";

    public NetworkEventType() {
    }

    static {
        INSTANCE = new NetworkEventType();
    }
}
