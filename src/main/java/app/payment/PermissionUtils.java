/*
 * Checks whether an activity holds a given permission through PermissionChecks, logs the
 * permission name and result at debug level, and returns that result.
 */
package app.payment;

import android.app.Activity;
import android.content.pm.PackageManager;

import permissions.PermissionChecks;

import utils.Logger2;

public final class PermissionUtils
{
    public static boolean isPermissionGranted(final Activity activity, final String permission) {
        final boolean granted = PermissionChecks.checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        Logger2.debug("PermissionUtils", String.format("permission status {%s : %s}", permission, granted));
        return  granted;
    }
}
