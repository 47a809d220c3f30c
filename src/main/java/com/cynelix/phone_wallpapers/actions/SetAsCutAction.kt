/*
 * Runs CutAsViewAction on an existing file, so the wallpaper is cut and set while a progress view
 * shows. Once that is done, resultAction receives the parameters with adState set to AFTER.
 */
package com.cynelix.phone_wallpapers.actions

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.withStatic
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption

class SetAsCutAction(private val activity: FragmentActivity?,
                     private val progressView: View,
                     private val resultAction: ParametrizedAction<ActionValues>)
    : ParametrizedAction<ActionValues> {
    override fun execute(param: ActionValues) {
        // The copy with adState AFTER is built now, from this call's values, and passed with
        // resultAction to withStatic.
        val fileAction: ParametrizedAction<ActionValues> =
                CutAsViewAction(
                        activity,
                        progressView,
                        withStatic(resultAction, param.copy(adState = AdAvailableOption.AFTER))
                )
        val file = param.file
        // A null or missing file ends the call silently, with no progress view and no result
        // action.
        if (file != null) {
            if (file.exists())
                fileAction.execute(param)
        }
    }
}
