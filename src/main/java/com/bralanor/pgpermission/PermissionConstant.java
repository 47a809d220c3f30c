/*
 * Holds one process-wide status bar colour in a static field, defaulting to #c91b12; the setter
 * rejects null, and every PGPermissionHandler construction overwrites it.
 */
package com.bralanor.pgpermission;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionConstant {
    public static final PermissionConstant INSTANCE = new PermissionConstant();
    public static String statusBarColor = "#c91b12";

    public PermissionConstant() { }

    public final String getStatusBarColor() {
        return statusBarColor;
    }

    public final void setStatusBarColor(String color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        statusBarColor = color;
    }
}
