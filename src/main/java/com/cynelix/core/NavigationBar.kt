package com.cynelix.core

import android.content.Context

/**
 * Height in pixels of the system navigation bar, 0 when the system defines none.
 */
fun Context.getNavigationBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
