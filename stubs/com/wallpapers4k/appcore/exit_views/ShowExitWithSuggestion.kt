// Stand-in for the private wallpapers4k app-core library (not served): exit dialog listing suggested apps; a pick opens its link.
package com.wallpapers4k.appcore.exit_views

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class ShowExitWithSuggestion(private val activity: Activity) {
    fun showExitWithSuggestion(apps: List<ExitSuggestion>?) {
        val list = apps.orEmpty().filter { it.name != null }
        val builder = AlertDialog.Builder(activity).setTitle("Wyjść?")
            .setPositiveButton("Wyjdź") { _, _ -> activity.finish() }
            .setNegativeButton(android.R.string.cancel, null)
        if (list.isNotEmpty()) {
            builder.setItems(list.map { it.name }.toTypedArray()) { _, which ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(list[which].link)))
                } catch (e: Exception) {
                }
            }
        }
        builder.show()
    }
}
