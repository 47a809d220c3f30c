// Stand-in for the private wallpapers4k app-core library (not served): exit dialog asking to rate the app in the store.
package com.wallpapers4k.appcore.exit_views

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class ShowExitWithRate(private val activity: Activity) {
    fun showExitWithRate() {
        AlertDialog.Builder(activity)
            .setMessage("Oceń aplikację")
            .setPositiveButton("Oceń") { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: Exception) {
                }
            }
            .setNegativeButton("Wyjdź") { _, _ -> activity.finish() }
            .setNeutralButton(android.R.string.cancel, null)
            .show()
    }
}
