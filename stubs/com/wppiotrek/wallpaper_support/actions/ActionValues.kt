// Stand-in for the private wppiotrek wallpaper-support library (not served): one wallpaper action passing through the ad/download pipeline.
package com.wppiotrek.wallpaper_support.actions

import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.File
import java.io.Serializable

data class ActionValues(
    val wallpaperId: Int,
    val option: WallpaperOption,
    val file: File? = null,
    val adState: AdAvailableOption
) : Serializable
