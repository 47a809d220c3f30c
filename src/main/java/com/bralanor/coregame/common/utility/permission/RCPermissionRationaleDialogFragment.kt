/*
 * Shows a full-screen dialog that explains why a permission is needed and reports the user's
 * choice as events on KrakenRxBus. newInstance packs the origin id, hard-deny flag, permission
 * type, callback info and metadata into the arguments. onCreateView reads them back into the
 * fields, then picks one of four layouts by the hard-deny flag and the screen orientation. A soft
 * denial gets a rationale screen whose OK button posts a REQUEST_PERMISSION event. A hard denial
 * gets five written steps for turning the permission on in system settings, plus a button that
 * opens the app's details page. Leaving through the not-now button, a tap on the outer layout or
 * the back key posts a PERMISSION_ANALYTICS event.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Dialog
import android.app.DialogFragment
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus

/**
 * Acts as the single click listener for every button and outer view that the two fill methods wire
 * up, so onClick dispatches on the clicked view's id.
 */
class RCPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Origin passed through from newInstance; stays 0 if the argument is missing, and is sent as a
     * string in every event.
     */
    private var originId = 0
    /**
     * True selects the settings-steps layout and false the rationale layout; when true, the OK
     * branch in onClick posts no event.
     */
    private var isHardDeny = false
    /**
     * Set only in onCreateView when arguments exist. It is compared against FINE_LOCATION, CAMERA,
     * WRITE_EXTERNAL_STORAGE, CONTACTS and STORAGE, and any other value falls through to defaults
     * or empty texts.
     */
    private lateinit var permissionType: String
    private lateinit var originalCallbackInfo: String
    private lateinit var metadata: String
    /**
     * Derived from permissionType through PermissionUtility rather than read from the arguments.
     */
    private lateinit var permissionCode: String

    /**
     * Fills the settings-steps layout: a header naming the permission, five steps with the tail of
     * each bolded, and two buttons. Returns early and leaves the inflated views unfilled when the
     * host activity is gone or finishing.
     */
    private fun setViewRCPermanentRationale(view: View, isPortraitLayout: Boolean) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }

        val nativeUtil = NativeUtil
        val regularFont = nativeUtil.getRobotoRegularFont(activity.baseContext)
        val boldFont = nativeUtil.getRobotoBoldFont(activity.baseContext)

        // The icon is set only when the caller passes the portrait flag; an unknown type keeps
        // whatever image the layout declares.
        if (isPortraitLayout) {
            val permissionImageView = view.findViewById<ImageView>(R.id.iv_permission)
            when (permissionType) {
                "FINE_LOCATION" -> permissionImageView.setImageResource(R.drawable.rc_location_icon)
                "CAMERA" -> permissionImageView.setImageResource(R.drawable.rc_camera_icon)
                "WRITE_EXTERNAL_STORAGE" -> permissionImageView.setImageResource(R.drawable.rc_storage_icon)
                "CONTACTS" -> permissionImageView.setImageResource(R.drawable.rc_contacts_icon)
                "STORAGE" -> permissionImageView.setImageResource(R.drawable.rc_storage_icon)
            }
        }

        val accessStepsHeaderTxt = view.findViewById<TextView>(R.id.access_steps_header)
        // Default header for unknown permission types. Every known type replaces it with
        // rc_follow_settings_txt, given the same permission name as both format arguments.
        var headerText = activity.resources.getString(R.string.follow_settings_txt)
        when (permissionType) {
            "FINE_LOCATION" -> {
                // From API 31 (VERSION_CODES.S) the location header uses the precise-location
                // label instead of the plain location label.
                headerText =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) activity.resources.getString(
                        R.string.rc_follow_settings_txt,
                        activity.resources.getString(R.string.precise_location_txt),
                        activity.resources.getString(R.string.precise_location_txt)
                    ) else activity.resources.getString(
                        R.string.rc_follow_settings_txt,
                        activity.resources.getString(R.string.location_txt),
                        activity.resources.getString(R.string.location_txt)
                    )
            }

            "CAMERA" -> {
                headerText = activity.resources.getString(
                    R.string.rc_follow_settings_txt,
                    activity.resources.getString(R.string.camera_txt),
                    activity.resources.getString(R.string.camera_txt)
                )
            }

            "WRITE_EXTERNAL_STORAGE" -> {
                headerText = activity.resources.getString(
                    R.string.rc_follow_settings_txt,
                    activity.resources.getString(R.string.storage_txt),
                    activity.resources.getString(R.string.storage_txt)
                )
            }

            "CONTACTS" -> {
                headerText = activity.resources.getString(
                    R.string.rc_follow_settings_txt,
                    activity.resources.getString(R.string.contacts_txt),
                    activity.resources.getString(R.string.contacts_txt)
                )
            }

            "STORAGE" -> {
                headerText = activity.resources.getString(
                    R.string.rc_follow_settings_txt,
                    activity.resources.getString(R.string.storage_txt),
                    activity.resources.getString(R.string.storage_txt)
                )
            }
        }
        accessStepsHeaderTxt.text = headerText
        accessStepsHeaderTxt.typeface = regularFont

        val accessStep1Txt = view.findViewById<TextView>(R.id.access_step_1)
        // Bold runs from the first occurrence of settings_txt to the end of the sentence.
        // settings_txt must occur inside open_phone_setting, because indexOf returns -1 otherwise
        // and setSpan rejects a negative start. The same rule holds for the bolded word in each of
        // the next three steps.
        val settingText =
            SpannableString(activity.resources.getString(R.string.open_phone_setting))
        settingText.setSpan(
            CustomTypefaceSpan(boldFont),
            settingText.toString()
                .indexOf(activity.resources.getString(R.string.settings_txt)),
            settingText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        accessStep1Txt.text = settingText

        val accessStep2Txt = view.findViewById<TextView>(R.id.access_step_2)
        val appText =
            SpannableString(activity.resources.getString(R.string.go_to_app_manage))
        appText.setSpan(
            CustomTypefaceSpan(boldFont),
            appText.toString().indexOf(activity.resources.getString(R.string.app_txt)),
            appText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        accessStep2Txt.text = appText

        val accessStep3Txt = view.findViewById<TextView>(R.id.access_step_3)
        // The third step names the app with one of two strings depending on FlavorManager; in
        // either case the bolded word must occur in its sentence.
        if (FlavorManager.isAnyRCFlavor()) {
            val selectRcTxt = SpannableString(activity.resources.getString(R.string.select_rc_txt))
            selectRcTxt.setSpan(
                CustomTypefaceSpan(boldFont),
                selectRcTxt.toString().indexOf(activity.resources.getString(R.string.rc_txt)),
                selectRcTxt.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            accessStep3Txt.text = selectRcTxt
        } else {
            val selectMyC = SpannableString(activity.resources.getString(R.string.select_my_c))
            selectMyC.setSpan(
                CustomTypefaceSpan(boldFont),
                selectMyC.toString().indexOf(activity.resources.getString(R.string.my_c)),
                selectMyC.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            accessStep3Txt.text = selectMyC
        }

        val accessStep4Txt = view.findViewById<TextView>(R.id.access_step_4)
        val selectPermission =
            SpannableString(activity.resources.getString(R.string.select_permission))
        selectPermission.setSpan(
            CustomTypefaceSpan(boldFont),
            selectPermission.toString()
                .indexOf(activity.resources.getString(R.string.permission)),
            selectPermission.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        accessStep4Txt.text = selectPermission

        val accessStep5Txt = view.findViewById<TextView>(R.id.access_step_5)
        // Stays empty for an unknown permission type, which the span guard below depends on.
        var permissionEnableText = ""
        Logger.d(TAG, "permissionType")
        when (permissionType) {
            "FINE_LOCATION" -> {
                permissionEnableText =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) activity.resources.getString(R.string.enable_precise_permission_location) else activity.resources.getString(
                        R.string.enable_permission_location
                    )
            }

            "CAMERA" -> {
                permissionEnableText =
                    activity.resources.getString(R.string.enable_permission_camera)
            }

            "WRITE_EXTERNAL_STORAGE" -> {
                permissionEnableText =
                    activity.resources.getString(R.string.enable_permission_storage)
            }

            "CONTACTS" -> {
                permissionEnableText =
                    activity.resources.getString(R.string.enable_permission_contacts)
            }

            "STORAGE" -> {
                permissionEnableText =
                    activity.resources.getString(R.string.enable_permission_storage)
            }
        }
        Logger.d(TAG, "permissionEnableText:: $permissionEnableText")
        // The span starts at the index of enable_txt plus its length, so the word itself stays
        // regular. For a text like "Enable Camera" with enable_txt "Enable", the span covers 6 to
        // 13 and bolds only " Camera". The empty check skips a start computed from a -1 index on
        // an empty string.
        val enablePermission = SpannableString(permissionEnableText)
        // Bold starts right after the "enable" word
        if (permissionEnableText.isNotEmpty()) enablePermission.setSpan(
            CustomTypefaceSpan(boldFont),
            activity.resources.getString(R.string.enable_txt).length + enablePermission.toString()
                .indexOf(activity.resources.getString(R.string.enable_txt)),
            enablePermission.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        accessStep5Txt.text = enablePermission
        // Each step uses the regular face as its base, while the CustomTypefaceSpan ranges set
        // above carry the bold face.
        accessStep1Txt.typeface = regularFont
        accessStep2Txt.typeface = regularFont
        accessStep3Txt.typeface = regularFont
        accessStep4Txt.typeface = regularFont
        accessStep5Txt.typeface = regularFont
        val accessNotNowTv = view.findViewById<Button>(R.id.access_not_now_btn)
        val accessGotoSettings = view.findViewById<Button>(R.id.access_go_to_settings_btn)
        accessNotNowTv.typeface = boldFont
        accessGotoSettings.typeface = boldFont

        // Both buttons and both outer views route to onClick. permission_layout has no branch
        // there, so a tap on it does nothing, while a tap on rl_rationale_parent counts as not
        // now.
        accessNotNowTv.setOnClickListener(this)
        accessGotoSettings.setOnClickListener(this)
        view.findViewById<View>(R.id.rl_rationale_parent).setOnClickListener(this)
        view.findViewById<View>(R.id.permission_layout).setOnClickListener(this)
    }

    /**
     * Fills the soft-denial layout with the icon, title and explanation for the permission type,
     * and wires the OK button. Returns early when the activity is gone or finishing.
     */
    private fun setViewRCRationale(view: View) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }

        val nativeUtil = NativeUtil
        val regularFont = nativeUtil.getRobotoRegularFont(activity.baseContext)
        val boldFont = nativeUtil.getRobotoBoldFont(activity.baseContext)
        nativeUtil.assignRCOriginIdFromItsOrdinal(originId)
        val permissionImageView = view.findViewById<ImageView>(R.id.iv_permission)
        when (permissionType) {
            "FINE_LOCATION" -> permissionImageView.setImageResource(R.drawable.rc_location_icon)
            "CAMERA" -> permissionImageView.setImageResource(R.drawable.rc_camera_icon)
            "WRITE_EXTERNAL_STORAGE" -> permissionImageView.setImageResource(R.drawable.rc_storage_icon)
            "CONTACTS" -> permissionImageView.setImageResource(R.drawable.rc_contacts_icon)
            "STORAGE" -> permissionImageView.setImageResource(R.drawable.rc_storage_icon)
        }

        val accessNeededTxt = view.findViewById<TextView>(R.id.access_needed_txt)
        // Unknown types get an empty title and an empty explanation rather than failing.
        var accessNeededStr = when (permissionType) {
            "FINE_LOCATION" -> activity.resources.getString(R.string.location_access_needed_txt_test_path_1)
            "CAMERA" -> activity.resources.getString(R.string.camera_access_need_txt)
            "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.storage_access_need_txt)
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_needed_txt_test_path_1)
            "STORAGE" -> activity.resources.getString(R.string.storage_access_need_txt)
            else -> ""
        }

        accessNeededTxt.text = accessNeededStr

        // Reads the fragment's own configuration, so the title face follows the current
        // orientation: bold in portrait, regular in landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            accessNeededTxt.typeface = boldFont
        } else {
            accessNeededTxt.typeface = regularFont
        }

        val accessOkBtn = view.findViewById<Button>(R.id.ok_continue_btn)
        accessOkBtn.setOnClickListener(this)

        val accessNeededInfoTxt = view.findViewById<TextView>(R.id.access_needed_info)
        val requiredPermissionStr = when (permissionType) {
            "FINE_LOCATION" -> activity.resources.getString(R.string.rc_location_rationale_txt_test_path_1)
            "CAMERA" -> activity.resources.getString(R.string.rc_camera_rationale_txt)
            "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.rc_storage_rationale_txt)
            "CONTACTS" -> activity.resources.getString(R.string.rc_contacts_rationale_txt_test_path_1)
            "STORAGE" -> activity.resources.getString(R.string.rc_storage_rationale_txt)
            else -> ""
        }

        accessNeededInfoTxt.text = requiredPermissionStr
        accessNeededInfoTxt.typeface = regularFont
        // Same outer-view wiring as the settings layout: an outer tap acts as not now and a tap on
        // permission_layout is ignored.
        view.findViewById<View>(R.id.rl_rationale_parent).setOnClickListener(this)
        view.findViewById<View>(R.id.permission_layout).setOnClickListener(this)
    }

    /**
     * Every branch dismisses first and then posts at most one event. The fourth event argument is
     * true for not now and outer taps, and false for the settings and OK paths.
     */
    override fun onClick(v: View) {
        val activity = activity
        when (v.id) {
            R.id.access_go_to_settings_btn -> {
                dismiss()
                // Opens the system app-details page for this package through a package-scheme URI
                // built from the activity's package name. The runtime flag is set just before
                // leaving.
                val i = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                if (activity != null && !activity.isFinishing) {
                    KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_SETTING_PAGE", true)
                    i.data = Uri.fromParts("package", activity.packageName, null)
                    startActivity(i)
                }
                // The analytics event is posted even when the activity check fails and no settings
                // page opens.
                KrakenRxBus.sendEvent(
                    RationalPermissionEvent(
                        "PERMISSION_ANALYTICS",
                        permissionCode,
                        permissionType,
                        false,
                        originId.toString(),
                        originalCallbackInfo,
                        metadata
                    )
                )
            }

            // A tap on the outer layout is handled exactly like the not-now button.
            R.id.access_not_now_btn, R.id.rl_rationale_parent -> {
                dismiss()
                KrakenRxBus.sendEvent(
                    RationalPermissionEvent(
                        "PERMISSION_ANALYTICS",
                        permissionCode,
                        permissionType,
                        true,
                        originId.toString(),
                        originalCallbackInfo,
                        metadata
                    )
                )
            }

            R.id.ok_continue_btn -> {
                dismiss()
                // Only a soft denial asks for the permission again; with isHardDeny set, this
                // branch just closes the dialog.
                if (!isHardDeny) {
                    KrakenRxBus.sendEvent(
                        RationalPermissionEvent(
                            "REQUEST_PERMISSION",
                            permissionCode,
                            permissionType,
                            false,
                            originId.toString(),
                            originalCallbackInfo,
                            metadata
                        )
                    )
                }
            }
        }
    }

    /**
     * Keeps the default dialog; window changes are made in onCreateView and onStart instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Reads the arguments, configures the dialog window, then inflates and fills one of four
     * layouts chosen by the hard-deny flag and orientation. Returns null, giving an empty dialog,
     * when no arguments were set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bundle = arguments
        if (bundle != null) {
            // A missing type becomes the text "null" through Kotlin's toString on null. That
            // matches no known type, so the default header and empty texts are shown.
            permissionType = bundle.getString("PERMISSION_TYPE").toString()
            isHardDeny = bundle.getBoolean("IS_HARD_DENY", false)
            originId = bundle.getInt("ORIGIN_ID")
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
            // Missing callback info or metadata default to empty strings, so these lateinit fields
            // are always set once arguments exist.
            originalCallbackInfo = bundle.getString("originalCallbackInfo", "")
            metadata = bundle.getString("metadata", "")
            Logger.d(TAG, "$permissionType, $isHardDeny, $originId, $permissionCode, $originalCallbackInfo, $metadata")
        }
        // Transparent background removes the default dialog frame behind the layout.
        // requestFeature must run before the window's content is set, which for this
        // DialogFragment happens after onCreateView returns. The flags hide the status and
        // navigation bars in sticky immersive mode while keeping the layout stable.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog!!.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // Stays null when arguments are missing, because the fill methods read lateinit fields
        // that would then be unset.
        var view: View? = null
        if (arguments != null) {
            // The settings-steps filler receives an explicit portrait flag because it uses it only
            // to decide whether to set the icon; the rationale filler checks orientation itself.
            if (isHardDeny) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view = inflater.inflate(
                            R.layout.rc_runtime_permission_settings_portrait_dialog,
                            container,
                            false
                    )
                    setViewRCPermanentRationale(view, true)
                } else {
                    view = inflater.inflate(
                        R.layout.rc_runtime_permission_settings_dialog,
                        container,
                        false
                    )
                    setViewRCPermanentRationale(view, false)
                }
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view = inflater.inflate(
                            R.layout.rc_permission_rationale_portrait_dialog,
                            container,
                            false
                    )
                } else {
                    view = inflater.inflate(
                            R.layout.rc_runtime_permission_dialog,
                            container,
                            false
                    )
                }
                setViewRCRationale(view)
            }
        }
        return view
    }

    /**
     * The key listener is attached on each resume. The back key's down event posts the same
     * analytics as not now, so one press sends one event. Returning false leaves the event
     * unconsumed, so the dialog's own back handling still runs.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        dialog?.setOnKeyListener { _, keyCode, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                KrakenRxBus.sendEvent(
                    RationalPermissionEvent(
                        "PERMISSION_ANALYTICS",
                        permissionCode,
                        permissionType,
                        true,
                        originId.toString(),
                        originalCallbackInfo,
                        metadata
                    )
                )
            }
            false
        }
    }

    /**
     * Stretches the dialog window to fill the screen in both directions, in line with the
     * immersive flags set in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val TAG = "RCPermissionFragment"

        /**
         * Keys written here must match the ones read in onCreateView. A null permissionType is
         * stored as is and later read back as the text "null".
         */
        fun newInstance(
            originId: Int,
            isHardDeny: Boolean,
            permissionType: String?,
            originalCallbackInfo: String,
            metadata: String
        ): RCPermissionRationaleDialogFragment {
            val dialog = RCPermissionRationaleDialogFragment()
            val args = Bundle()
            args.putInt("ORIGIN_ID", originId)
            args.putBoolean("IS_HARD_DENY", isHardDeny)
            args.putString("PERMISSION_TYPE", permissionType)
            args.putString("originalCallbackInfo", originalCallbackInfo)
            args.putString("metadata", metadata)
            dialog.arguments = args
            return dialog
        }
    }
}
