/*
 * Cuts a wallpaper file to the device's real screen size and sets it through WallpaperManager in a
 * SetWallpaperTask. A progress view is shown while the task runs; on completion the view is hidden
 * and the given action runs.
 */
package com.cynelix.phone_wallpapers.actions

import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Point
import android.view.View
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.actions.CutWallpaperAction
import com.wppiotrek.wallpaper_support.actions.SetWallpaperTask
import com.wppiotrek.wallpaper_support.helpers.getRealDeviceSizeInPixels

class CutAsViewAction(val activity: Activity?,
                      private val progress: View,
                      private val toastAction: Action)
    : ParametrizedAction<ActionValues> {
    override fun execute(param: ActionValues) {
        // A missing file ends the call before the progress view is shown, so nothing is left
        // visible.
        param.file ?: return
        // With a null activity the call does nothing at all, and the completion action never runs.
        activity?.let { notNullActivity ->
            progress.show()
            val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(notNullActivity)
            // The same measured size is passed both to the task and to the cut.
            val realDeviceSize: Point = notNullActivity.getRealDeviceSizeInPixels()
            SetWallpaperTask(realDeviceSize,
                    wallpaperManager,
                    {
                        // Any exception from hiding the view or from the completion action is
                        // caught and dropped here.
                        try {
                            progress.hide()
                            toastAction.execute()
                        } catch (e: Exception) {

                        }
                    })
                    .execute(CutWallpaperAction(param.file,
                            0,
                            realDeviceSize,
                            param.option,
                            true))
        }
    }
}
