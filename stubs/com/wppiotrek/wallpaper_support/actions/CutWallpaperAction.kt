// Stand-in for the private wppiotrek wallpaper-support library (not served): what to crop and set as wallpaper.
package com.wppiotrek.wallpaper_support.actions

import android.graphics.Point
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.File

class CutWallpaperAction(
    val file: File,
    val offsetX: Int,
    val size: Point,
    val option: WallpaperOption,
    val centerCrop: Boolean
)
