// Stand-in for the private wppiotrek wallpaper-support library (not served): Dagger module for the file manager of a named folder.
package com.wppiotrek.wallpaper_support.dagger

import android.content.Context
import com.wppiotrek.wallpaper_support.files.FileManager
import dagger.Module

@Module
class FileManagerModule(private val folderName: String) {
    fun getFileManager(context: Context) = FileManager(context, folderName)
}
