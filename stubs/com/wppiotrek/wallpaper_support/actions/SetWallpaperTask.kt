// Stand-in for the private wppiotrek wallpaper-support library (not served): crops the image to the screen and sets it (home or lock screen) in the background.
package com.wppiotrek.wallpaper_support.actions

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption

@Suppress("DEPRECATION")
class SetWallpaperTask(
    private val size: Point,
    private val wallpaperManager: WallpaperManager,
    private val onFinished: () -> Unit
) : AsyncTask<CutWallpaperAction, Void, Boolean>() {

    override fun doInBackground(vararg params: CutWallpaperAction): Boolean = try {
        val cut = params[0]
        val source = BitmapFactory.decodeFile(cut.file.absolutePath)
        val scale = maxOf(size.x.toFloat() / source.width, size.y.toFloat() / source.height)
        val scaled = Bitmap.createScaledBitmap(source, maxOf(size.x, (source.width * scale).toInt()),
            maxOf(size.y, (source.height * scale).toInt()), true)
        val x = if (cut.centerCrop) (scaled.width - size.x) / 2 else minOf(cut.offsetX, scaled.width - size.x)
        val bitmap = Bitmap.createBitmap(scaled, x, (scaled.height - size.y) / 2, size.x, size.y)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val which = if (cut.option == WallpaperOption.SET_ON_LOCKSCREEN) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
            wallpaperManager.setBitmap(bitmap, null, true, which)
        } else {
            wallpaperManager.setBitmap(bitmap)
        }
        true
    } catch (e: Exception) {
        Log.w("SetWallpaperTask", e)
        false
    }

    override fun onPostExecute(result: Boolean) = onFinished()
}
