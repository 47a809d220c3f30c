/*
 * Shows an indefinite, styled snackbar telling the user that a permission was denied, on screens
 * hosted in RNActivity. showDenySnackBar reads "originId" and "permissionName" from a JSON payload
 * and picks a message resource. It passes the React root view's root to showSnackBar, which
 * builds, styles, offsets and shows the bar. The latest bar is kept in permissionToast, and the
 * object itself is the action's click listener, so tapping the action dismisses whichever bar is
 * stored.
 */
package com.bralanor.dynamic_rn.utility

import android.graphics.Typeface
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import org.json.JSONObject

object SnackBarUtility : View.OnClickListener {
    /**
     * Holds only the most recent snackbar. Each showSnackBar call replaces it, so onClick
     * dismisses the latest one.
     */
    private var permissionToast: Snackbar? = null
    private const val TAG = "SnackBarUtility"

    /**
     * Scales dp by densityDpi / DENSITY_DEFAULT (160). For example, 48 dp on a 480 dpi screen
     * gives 48 × 3 = 144 px. With no current activity the density is null and the result is 0, and
     * any exception also leaves 0.
     */
    private fun convertDpToPixel(dp: Float): Float {
        var pixel = 0f
        try {
            val metrics = KrakenApplication.getCurrentActivity()?.resources?.displayMetrics
            val density = (metrics?.densityDpi)?.toFloat()?.div(DisplayMetrics.DENSITY_DEFAULT)
            pixel = dp * (density ?: 0f)
        } catch (e: Exception) {
        }
        return pixel
    }

    private fun showSnackBar(
        parentView: View,
        message: Int,
        buttonText: Int,
        onClickListener: View.OnClickListener,
        mecId: PermissionUtility.MEC_ORIGIN_IDS
    ) {
        // Skips a finishing activity. A null current activity does not stop the bar from being
        // built.
        if (KrakenApplication.getCurrentActivity()?.isFinishing == true)
            return

        // LENGTH_INDEFINITE keeps the bar on screen until the action is tapped or it is dismissed
        // elsewhere.
        permissionToast = Snackbar.make(parentView, parentView.resources.getText(message), Snackbar.LENGTH_INDEFINITE)
            .setAction(buttonText, onClickListener)
            .apply {
                animationMode = Snackbar.ANIMATION_MODE_SLIDE
            }

        // These three origins get the carrom background and title colour. Every other origin gets
        // the default background with white message text.
        if (mecId == PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA ||
            mecId == PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_STORAGE ||
            mecId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_ADD_CASH
        ) {
            permissionToast?.view?.background = ContextCompat.getDrawable(
                KrakenApplication.getApplicationContext(),
                R.drawable.bg_myc_permission_toast_carrom
            )
            permissionToast?.apply {
                val textColor =
                    KrakenApplication.getApplicationContext().resources.getColor(R.color.myc_perm_title_text_color)
                (view as Snackbar.SnackbarLayout).getChildAt(0).apply {
                    (this as SnackbarContentLayout).messageView.setTextColor(textColor)
                }
            }
        } else {
            permissionToast?.view?.background = ContextCompat.getDrawable(
                KrakenApplication.getApplicationContext(),
                R.drawable.bg_myc_permission_toast
            )
            permissionToast?.apply {
                val textColor =
                    KrakenApplication.getApplicationContext().resources.getColor(R.color.white)
                (view as Snackbar.SnackbarLayout).getChildAt(0).apply {
                    (this as SnackbarContentLayout).messageView.setTextColor(textColor)
                }
            }
        }

        // Lifts the bar 48 dp above its usual bottom position. If the density cannot be read, the
        // offset is 0.
        permissionToast?.view?.translationY = -convertDpToPixel(48f)

        (permissionToast?.view?.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView).apply {
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            isAllCaps = false
        }

        (permissionToast?.view?.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView).apply {
            textSize = 12f
            maxLines = 4
        }

        // The action text colour is set the same way for both styles, after the branch.
        permissionToast?.apply {
            val textColor =
                KrakenApplication.getApplicationContext().resources.getColor(R.color.perm_toast_action_text_color)
            (view as Snackbar.SnackbarLayout).getChildAt(0).apply {
                (this as SnackbarContentLayout).actionView.setTextColor(textColor)
            }
        }

        permissionToast?.show()
    }

    fun showDenySnackBar(payload: String) {
        val mecOriginId = JSONObject(payload).optInt("originId")
        // A missing permissionName matches no case below, so result stays 0 and nothing is shown.
        val permissionName = JSONObject(payload).optString("permissionName")
        val activity = KrakenApplication.getCurrentActivity()
        val view = (activity as RNActivity).getReactRootView()
        val mecIds = NativeUtil.assignMECOriginIdFromItsOrdinal(mecOriginId)

        // Chooses the message resource. The value 0 means an unknown permission or no root view,
        // and it stops the bar from being shown.
        val result = if (view != null) {
            when (permissionName) {
                "FINE_LOCATION" -> {
                    // On Android 12 (API level S) and later, FINE_LOCATION uses the
                    // precise-location text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        R.string.precise_location_deny_toast_txt
                    else
                        R.string.location_deny_toast_txt
                }
                "CONTACTS" -> R.string.contacts_deny_toast_txt
                "CAMERA" -> R.string.camera_deny_toast_txt
                "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> when (mecIds) {
                    // Both storage permissions share texts chosen by origin: the update text, the
                    // team download text, or the KYC text for any other origin.
                    PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE -> R.string.storage_deny_toast_upgrade_txt
                    PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE -> R.string.storage_deny_toast_download_txt
                    else-> R.string.storage_deny_toast_kyc_txt
                }
                else -> 0
            }
        } else 0
        if (result != 0 && view != null) {
            showSnackBar(
                view.rootView,
                result,
                R.string.got_it_permission_toast,
                this,
                NativeUtil.assignMECOriginIdFromItsOrdinal(mecOriginId)
            )
        }
    }

    /**
     * Shared listener for every bar built here. It dismisses only the bar currently stored.
     */
    override fun onClick(v: View?) {
        permissionToast?.dismiss()
    }
}
