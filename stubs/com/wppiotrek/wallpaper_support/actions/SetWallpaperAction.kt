// Stand-in for the private wppiotrek wallpaper-support library (not served): opens the system "set as" screen for an image file.
package com.wppiotrek.wallpaper_support.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.wppiotrek.android.actions.ActivityResultManager
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import java.io.File

class SetWallpaperAction(
    private val activity: Activity,
    private val manager: ActivityResultManager,
    private val onSuccess: Action,
    private val onFailure: Action
) : ParametrizedAction<File> {
    override fun execute(file: File) {
        val intent = Intent(Intent.ACTION_ATTACH_DATA).addCategory(Intent.CATEGORY_DEFAULT)
            .setDataAndType(Uri.fromFile(file), "image/*").putExtra("mimeType", "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            manager.startForResult(Intent.createChooser(intent, null), SET_AS_REQUEST) { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) onSuccess.execute() else onFailure.execute()
            }
        } catch (e: Exception) {
            onFailure.execute()
        }
    }

    companion object {
        const val SET_AS_REQUEST = 4113
    }
}
