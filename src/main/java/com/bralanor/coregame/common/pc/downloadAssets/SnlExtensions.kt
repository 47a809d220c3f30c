package com.bralanor.coregame.common.pc.downloadAssets

import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager

fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // Use a set for constant-time lookups
    val set = elements as? Set<T> ?: elements.toHashSet()
    // An empty receiver or an empty elements collection gives false.
    return any(set::contains)
}

fun WindowManager.getScreenDimensions(): Point{
    val point: Point
    // From API 30, subtracts the navigation bar insets, or the display cutout safe insets where
    // those are larger, from the window bounds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetric: android.view.WindowMetrics = currentWindowMetrics
        val windowInsets = windowMetric.getWindowInsets()
        var insets: android.graphics.Insets = windowInsets
            .getInsets(WindowInsets.Type.navigationBars())
        val displayCutout = windowInsets.getDisplayCutout()
        if (displayCutout != null) {
            val safeInset = android.graphics.Insets.of(
                displayCutout.safeInsetLeft,
                displayCutout.safeInsetTop,
                displayCutout.safeInsetRight,
                displayCutout.safeInsetBottom
            )
            // Takes the larger inset on each side, so an area covered by both is not subtracted
            // twice.
            insets = android.graphics.Insets.max(insets, safeInset)
        }
        val insetsWidth = insets.left + insets.right
        val insetsHeight = insets.top + insets.bottom
        // With bounds of 1080x2400 and insets of 80 top and 120 bottom, the result is 1080x2200.
        point = android.graphics.Point(
            getCurrentWindowMetrics().bounds.width() - insetsWidth,
            getCurrentWindowMetrics().bounds.height() - insetsHeight
        )
    } else {
        // Below API 30, the display size is used as reported, with no inset adjustment here.
        val display = defaultDisplay
        point = android.graphics.Point()
        display.getSize(point)
    }
    return point
}

// Extension function to check if any app in the list is installed
fun PackageManager.checkAppIsInstalledOrNot(packageNames: List<String>): Boolean {
    // Retrieve a list of all installed application packages
    val packages = getInstalledApplications(PackageManager.GET_META_DATA)
        .map { it.packageName }  // Transform the ApplicationInfo objects into package name strings

    // Return true if the list of installed packages contains any of the apps in packageNames
    return packages.containsAny(packageNames)
}
