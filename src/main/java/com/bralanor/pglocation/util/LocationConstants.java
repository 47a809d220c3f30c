/*
 * Keeps one mutable, process-wide status-bar colour string, with a hex colour literal as its
 * starting value.
 */
package com.bralanor.pglocation.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * LocationConstants Constants used and defined throughout the module.
 */
public final class LocationConstants {

    public static String COLOR_STATUSBAR = "#c91b12";

    public static final LocationConstants INSTANCE = new LocationConstants();

    public final String getCOLOR_STATUSBAR() {
        return COLOR_STATUSBAR;
    }

    public final void setCOLOR_STATUSBAR(String value) {
        // Null is rejected before storing; the field is static, so every caller sees the new
        // value.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        COLOR_STATUSBAR = value;
    }

}
