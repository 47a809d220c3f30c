/*
 * Holds the network module's process-wide settings as static fields: two mutable config objects,
 * plus fixed names for the controller types, the cookie header, and the preference files and keys
 * used for cookies and the remember-me flag.
 */
package com.bralanor.pgnetwork.utils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared constants and configuration used across the network modules.
 */
public final class NetworkCommonData {
    public static final NetworkCommonData INSTANCE;
    public static final String LEGACY_CONTROLLER_TYPE = "legacy";
    public static final String RETROFIT_CONTROLLER_TYPE = "retrofit";
    /**
     * Static, so every accessor reads and writes this one value. The static block fills it before
     * first use, so it starts non-null.
     */
    public static CommonConfig commonConfig;
    public static CookieConfig cookieConfig;

    public static final String SET_COOKIE = "Set-Cookie";

    public static final String cookies_SP_Name = "com.rummycircle.network.cookies";
    public static final String cookies_SP_KEY = "cookie_list";

    public static final String rememberMe_SP_Name = "sprefLoggedInOnce";
    public static final String rememberMe_SP_KEY = "rememberMe";

    public NetworkCommonData() {
    }

    public final CommonConfig getCommonConfig() {
        return commonConfig;
    }

    /**
     * Rejects null, which keeps the non-null state that the static block set up.
     */
    public final void setCommonConfig(CommonConfig commonConfig) {
        Intrinsics.checkNotNullParameter(commonConfig, "<set-?>");
        NetworkCommonData.commonConfig = commonConfig;
    }

    public final CookieConfig getCookieConfig() {
        return cookieConfig;
    }

    public final void setCookieConfig(CookieConfig cookieConfig) {
        Intrinsics.checkNotNullParameter(cookieConfig, "<set-?>");
        NetworkCommonData.cookieConfig = cookieConfig;
    }

    static {
        INSTANCE = new NetworkCommonData();
        commonConfig = new CommonConfig();
        cookieConfig = new CookieConfig();
    }
}
