// Stand-in for the private wppiotrek wallpaper-support library (not served): opens the gallery app on images.
package com.wppiotrek.wallpaper_support.actions

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import com.wppiotrek.operators.actions.ParametrizedAction

class OpenGalleryActivity(private val context: Context) : ParametrizedAction<Any?> {
    override fun execute(parameter: Any?) {
        val intent = Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
