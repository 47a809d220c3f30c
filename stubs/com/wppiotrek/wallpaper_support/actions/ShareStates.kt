// Stand-in for the private wppiotrek wallpaper-support library (not served): outcome of sharing.
package com.wppiotrek.wallpaper_support.actions

enum class ShareStates { Success, Error }
