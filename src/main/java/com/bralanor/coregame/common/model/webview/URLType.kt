/*
 * Sorts URLs into kinds; only RC sets the flag that asks for accessories to be removed.
 */
package com.bralanor.coregame.common.model.webview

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
