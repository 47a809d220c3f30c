/*
 * Kinds of URL, each carrying one flag, where only RC sets shouldRemoveAccessories to true.
 */
package com.bralanor.coregame.common.utility.webview.data

enum class URLType(val shouldRemoveAccessories: Boolean) {
    INVALID(false),
    NORMAL(false),
    BACKGROUND(false),
    IGNORE(false),
    RC(true);

    fun shouldRemoveAccessories(): Boolean {
        return shouldRemoveAccessories
    }
}
