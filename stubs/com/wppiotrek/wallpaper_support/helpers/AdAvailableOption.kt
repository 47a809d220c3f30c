// Stand-in for the private wppiotrek wallpaper-support library (not served): when an ad may show, read from the config's Polish values.
package com.wppiotrek.wallpaper_support.helpers

enum class AdAvailableOption(val value: String) {
    BEFORE("przed"), AFTER("po"), BOTH("oba"), ON("tak"), OFF("brak");

    companion object {
        /** Unknown values turn the ad off. */
        @JvmStatic
        fun get(value: String?): AdAvailableOption = values().firstOrNull { it.value == value } ?: OFF
    }
}
