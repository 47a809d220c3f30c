// Stand-in for the private wppiotrek wallpaper-support library (not served): shares an image file with a text through the system chooser.
package com.wppiotrek.wallpaper_support.actions

import android.content.Intent
import android.net.Uri
import com.wppiotrek.android.actions.ActionCaller
import com.wppiotrek.android.actions.ActivityResultManager
import java.io.File

class ShareWallpaperAction(private val file: File?, private val text: String) : ActionCaller<ShareStates> {
    override fun call(manager: ActivityResultManager, requestCode: Int, onResult: (ShareStates) -> Unit) {
        if (file == null || !file.exists()) return onResult(ShareStates.Error)
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            manager.startForResult(Intent.createChooser(intent, null), requestCode) { _, _ -> onResult(ShareStates.Success) }
        } catch (e: Exception) {
            onResult(ShareStates.Error)
        }
    }
}
