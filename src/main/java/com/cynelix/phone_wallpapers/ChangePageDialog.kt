/*
 * Action that shows a dialog, which cannot be cancelled, asking for a wallpaper page number. When
 * confirmed, the parsed number goes to the parent fragment, but only if that fragment is a
 * WallpapersPreviewFragment.
 */
package com.cynelix.phone_wallpapers

import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.wppiotrek.operators.actions.Action

class ChangePageDialog(
    private val activity: FragmentActivity,
    private val parentFragment: Fragment?
) : Action {

    override fun execute() {
        val layoutInflater = activity.layoutInflater
        // Inflated without a parent because the dialog supplies the container through setView.
        val view = layoutInflater.inflate(R.layout.change_page_dialog, null)
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(R.string.przejdz_do_tapety)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setCancelable(false)
        val etbPage = view.findViewById<EditText>(R.id.etb_page)
        alertDialogBuilder.setPositiveButton(R.string.set) { _, _ ->
            if (etbPage != null) {
                // toIntOrNull gives null for empty or non-numeric text, for example "12a", and
                // that null is passed to changePage unchanged.
                val page = etbPage.text.toString().toIntOrNull()
                (parentFragment as? WallpapersPreviewFragment)?.changePage(page)
            }
        }
        alertDialogBuilder.setNegativeButton(R.string.dialog_btn_cancel) { _, _ -> }
        val alertDialog = alertDialogBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.category_backgound)
        // Keeps the soft keyboard open as soon as the dialog's window appears.
        alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Focus is requested once the dialog is shown, so typing goes straight into the page
        // field.
        alertDialog.setOnShowListener { etbPage.requestFocus() }
        alertDialog.show()
    }

}
