// Stand-in for the private wppiotrek wallpaper-support library (not served): ad-stage check and device helpers.
package com.wppiotrek.wallpaper_support.helpers

import android.app.Activity
import android.graphics.Point
import android.os.Build

/** An ad at stage `current` (BEFORE/AFTER) is allowed when the setting names that stage, both stages, or is ON. */
fun shoudBeShown(current: AdAvailableOption, setting: AdAvailableOption): Boolean =
    setting == AdAvailableOption.BOTH || setting == AdAvailableOption.ON || setting == current

/** The lock screen has its own wallpaper from Android 7. */
fun isWallpaperOnLockScreenSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

@Suppress("DEPRECATION")
fun Activity.getRealDeviceSizeInPixels(): Point = Point().also { windowManager.defaultDisplay.getRealSize(it) }
