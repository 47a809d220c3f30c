// Stand-in for the private wppiotrek wallpaper-support library (not served): what the user does with a wallpaper.
package com.wppiotrek.wallpaper_support.helpers

enum class WallpaperOption {
    DOWNLOAD, SHARE, SET_WALLPAPER, SET_ON_LOCKSCREEN, SET_BY_SYSTEM_INTENT, JUST_SHOW_WALLPAPER
}
