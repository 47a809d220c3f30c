// Stand-in for the private wppiotrek wallpaper-support library (not served): where wallpapers are saved (Pictures/<folder>) and temporary files (cache) go.
package com.wppiotrek.wallpaper_support.files

import android.content.Context
import android.os.Environment
import java.io.File

class FileManager(private val context: Context, private val folderName: String) {
    private fun cacheDir(name: String) = File(context.externalCacheDir ?: context.cacheDir, name).apply { mkdirs() }

    /** Saved wallpapers stay; share, set-as and cache copies are removed on each start. */
    fun clearFilesOnStart() {
        listOf("share", "setas", "download").forEach { cacheDir(it).listFiles()?.forEach { file -> file.delete() } }
    }

    @Suppress("DEPRECATION")
    fun getDownloadedWallpaperFile(id: String): File {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File(File(pictures, folderName).apply { mkdirs() }, "$id.jpg")
    }

    fun getShareFile(id: String) = File(cacheDir("share"), "$id.jpg")

    fun getSetAsFile(id: String) = File(cacheDir("setas"), "$id.jpg")

    fun getDownloadCacheFile(id: String) = File(cacheDir("download"), "$id.jpg")
}
