/*
 * Shows a full-screen permission dialog that slides up from the bottom and takes one of two forms:
 * a rationale that explains why a permission is needed, or, after a hard denial, a message with
 * five steps that lead the user to the app's settings. newInstance stores the caller's choices in
 * the fragment's argument Bundle. onCreateView reads them back, picks the layout and calls one of
 * the two setup methods, which fill in the icon and text for the permission type and route every
 * click to onClick. onClick and the back-key handler in onResume both play slide_down on
 * rationaleDialogParent and act only once the animation ends: they post a RationalPermissionEvent
 * on KrakenRxBus, dismiss, or open the system app-details screen. They depend on a setup method
 * having assigned rationaleDialogParent first.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.animation.AnimationUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus

/**
 * Implements View.OnClickListener, so a single onClick, switching on view ids, serves every button
 * and background area in both layouts.
 */
class MECPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * The permission_layout container of whichever layout was inflated. It slides up when shown
     * and slides down before every dismiss, and only the setup methods assign it.
     */
    lateinit var rationaleDialogParent: ConstraintLayout
    /**
     * The permission key, such as "CAMERA" or "FINE_LOCATION", that every when block below
     * branches on. An unmatched value keeps the layout's default icon and leaves the text empty.
     */
    lateinit var permissionType: String
    /**
     * Derived from permissionType in onCreateView. It is only forwarded inside the
     * RationalPermissionEvent payloads.
     */
    lateinit var permissionCode: String
    /**
     * Passed through unchanged into every posted event. It is "" when the argument is absent.
     */
    lateinit var originalCallbackInfo: String
    /**
     * Passed through unchanged into every posted event, like originalCallbackInfo. It is "" when
     * the argument is absent.
     */
    lateinit var metadata: String
    /**
     * Chooses the settings-steps layout over the rationale layout. In onClick it also keeps the OK
     * path from posting REQUEST_PERMISSION.
     */
    private var isHardDeny: Boolean = false
    /**
     * Chooses which buttons the rationale layout shows. The field starts false, but a Bundle
     * without the key yields true.
     */
    private var isBeforeSystemDialog: Boolean = false
    /**
     * Ordinal of a PermissionUtility.MEC_ORIGIN_IDS entry. It is compared against several ordinals
     * to pick origin-specific wording and is sent as a decimal string in events, for example 3
     * becomes "3".
     */
    var originId: Int = 0

    /**
     * Returns the default dialog unchanged; the window is styled in onCreateView and resized in
     * onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without arguments the lateinit strings stay unassigned and both flags stay false, so the
        // rationale layout is inflated, with its after-system-dialog buttons.
        arguments?.let {
            // Calling toString on the nullable result means a missing key yields the text "null",
            // which matches no branch below.
            permissionType = requireArguments().getString("PERMISSION_TYPE").toString()
            isHardDeny = requireArguments().getBoolean("IS_HARD_DENY", false)
            isBeforeSystemDialog = requireArguments().getBoolean("IS_BEFORE_SYSTEM_DIALOG", true)
            originId = requireArguments().getInt("ORIGIN_ID")
            originalCallbackInfo = requireArguments().getString("originalCallbackInfo", "")
            metadata = requireArguments().getString("metadata", "")
            // Must run after permissionType is assigned, because the code is looked up from it.
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
        }
        // A transparent background lets only the layout's own card and backdrop show.
        // requestFeature has to be called before the returned view becomes the window's content,
        // which is why it sits here and not later.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        var rootView: View
        // The arguments check mirrors the block above: with no arguments, isHardDeny is still its
        // default false.
        if (arguments != null && isHardDeny) {
            rootView = inflater.inflate(R.layout.myc_runtime_permission_settings_dialog, container, false)
            setViewMyCPermanentDenyDialog(rootView)
        } else {
            rootView = inflater.inflate(R.layout.myc_permission_rationale_dialog, container, false)
            setViewMyCRationale(rootView)
        }
        return rootView
    }

    /**
     * The key listener is set again on every resume. It replaces the default back behaviour so the
     * dialog animates out and reports before it closes.
     */
    override fun onResume() {
        super.onResume()
        dialog?.apply {
            setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_DOWN)) {
                    val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            rationaleDialogParent.visibility = View.GONE
                            // A back press posts the same analytics event as the Not-now button,
                            // with the flag set to true, and dismisses only after the slide-down
                            // finishes.
                            KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType, true, originId.toString(), originalCallbackInfo, metadata))
                            Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for  Button click on Hard Denied Dialog...")
                            this@MECPermissionRationaleDialogFragment.dismiss()
                        }

                        override fun onAnimationStart(animation: Animation) {
                        }
                    })
                    rationaleDialogParent.startAnimation(animation)
                    // Returning true consumes the key, so the dialog is not cancelled before the
                    // animation has run.
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Fills the hard-deny layout: an icon, a sentence saying access was denied earlier with the
     * permission words highlighted, a bold header, five numbered settings steps, and Not-now and
     * Go-to-settings buttons.
     */
    private fun setViewMyCPermanentDenyDialog(rootView: View?) {
        val activity = activity
        // With no activity, or one that is finishing, nothing is bound, and rationaleDialogParent
        // is left unassigned.
        activity?.let { nnActivity ->
            if (!nnActivity.isFinishing) {
                rationaleDialogParent = rootView!!.findViewById(R.id.permission_layout)
                // Starts the entrance animation; onClick and the back handler play the matching
                // slide_down on exit.
                AnimationUtility.slideUp(rationaleDialogParent, nnActivity)
                val fontRoboRegular = NativeUtil.getRobotoRegularFont(nnActivity.baseContext)
                val fontRoboBold = NativeUtil.getRobotoBoldFont(nnActivity.baseContext)

                val iconView = rootView.findViewById<ImageView>(R.id.iv_permission)
                // 0 works as "no match": for an unknown type the icon keeps whatever drawable the
                // layout declares.
                var resourceId = 0
                when (permissionType) {
                    "CAMERA" -> {
                        resourceId = R.drawable.perm_camera_icon
                    }
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                        resourceId = R.drawable.perm_storage_icon
                    }
                    "WRITE_CALENDAR" -> {
                        resourceId = R.drawable.calendar_icon
                    }
                    "CONTACTS" -> {
                        resourceId = R.drawable.perm_contacts_icon
                    }
                    "COARSE_LOCATION", "FINE_LOCATION" -> {
                        resourceId = R.drawable.location_icon
                    }
                }
                if (resourceId != 0)
                    iconView.setImageResource(resourceId)
                val accessDeniedTxt = rootView.findViewById<TextView>(R.id.access_denied_txt)
                // The sentence is built as denied-text, space, permission words, space,
                // earlier-text, space, setting hint. permTextToShow is kept separately so it can
                // be located for styling.
                var textToShow = nnActivity.getString(R.string.you_had_denied_txt)
                var permTextToShow = ""
                when (permissionType) {
                    "CAMERA" -> permTextToShow = nnActivity.getString(R.string.camera_access_txt)
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" ->
                        permTextToShow = getStoragePermissionTitleText()
                    "WRITE_CALENDAR" -> permTextToShow = nnActivity.getString(R.string.calendar_access_txt)
                    "CONTACTS" -> permTextToShow = nnActivity.getString(R.string.contacts_access_txt)
                    "COARSE_LOCATION" -> permTextToShow = nnActivity.getString(R.string.location_access_txt)
                    "FINE_LOCATION" -> permTextToShow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        nnActivity.getString(R.string.precise_location_access_txt)
                    } else {
                        nnActivity.getString(R.string.location_access_txt)
                    }
                }
                textToShow += " $permTextToShow "
                textToShow += nnActivity.resources.getString(R.string.earlier_txt)
                // Picks the closing hint. Storage wording changes only for the
                // DOWNLOAD_TEAM_STORAGE origin, and location wording changes for the two
                // join-contest origins and the two carrom origins.
                when (permissionType) {
                    "CAMERA" ->
                        textToShow += " " + nnActivity.resources.getString(R.string.camera_access_setting_txt)
                    "READ_EXTERNAL_STORAGE" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal) {
                            textToShow += " " + nnActivity.resources.getString(R.string.storage_access_setting_download_txt)
                        } else {
                            textToShow += " " + nnActivity.resources.getString(R.string.storage_access_setting_txt)
                        }
                    "WRITE_EXTERNAL_STORAGE" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal) {
                            textToShow += " " + nnActivity.resources.getString(R.string.storage_access_setting_download_txt)
                        } else {
                            textToShow += " " + nnActivity.resources.getString(R.string.storage_access_setting_txt)
                        }
                    "WRITE_CALENDAR" ->
                        textToShow += " " + nnActivity.resources.getString(R.string.calendar_access_setting_txt)
                    "CONTACTS" ->
                        textToShow += " " + nnActivity.resources.getString(R.string.contacts_access_setting_txt)
                    "COARSE_LOCATION" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal) {
                            textToShow += " " + nnActivity.resources.getString(R.string.location_access_setting_join_txt)
                        } else {
                            textToShow += " " + nnActivity.resources.getString(R.string.location_access_setting_txt)
                        }
                    "FINE_LOCATION" -> {
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal) {
                            textToShow += " " + nnActivity.resources.getString(R.string.location_access_setting_join_txt)
                        } else {
                            textToShow += " " + nnActivity.resources.getString(R.string.location_access_setting_txt)
                        }
                    }
                }
                val spannableString = SpannableString(textToShow)
                // The span starts at the first occurrence of the permission words in the sentence.
                // For example, with a 10-character denied-text the words start at index 11 (after
                // the space), and 13 characters of words give the range 11 to 24. Empty words give
                // an empty range at index 0.
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.myc_perm_title_text_color)), textToShow.indexOf(permTextToShow), textToShow.indexOf(permTextToShow) + permTextToShow.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The same range also gets the bold typeface. It uses INCLUSIVE_INCLUSIVE while
                // the color span uses EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge
                // would turn bold but not colored.
                spannableString.setSpan(CustomTypefaceSpan(fontRoboBold), textToShow.indexOf(permTextToShow), textToShow.indexOf(permTextToShow) + permTextToShow.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                accessDeniedTxt.text = spannableString
                // The view-wide regular typeface is the base; the bold span above overrides it
                // only over the permission words.
                accessDeniedTxt.typeface = fontRoboRegular

                val accessStepsHeader = rootView.findViewById<TextView>(R.id.access_steps_header)
                val accessText = nnActivity.getString(R.string.follow_settings_txt)
                var permAccessText = ""
                // The header repeats the permission words. FINE_LOCATION always uses the plain
                // location words here, whatever the SDK level.
                when (permissionType) {
                    "CAMERA" -> permAccessText = nnActivity.getString(R.string.camera_access_txt)
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" ->
                        permAccessText = getStoragePermissionTitleText()
                    "WRITE_CALENDAR" ->
                        permAccessText = nnActivity.getString(R.string.calendar_access_txt)
                    "CONTACTS" ->
                        permAccessText = nnActivity.getString(R.string.contacts_access_txt)
                    "COARSE_LOCATION" ->
                        permAccessText = nnActivity.getString(R.string.location_access_txt)
                    "FINE_LOCATION" ->
                        permAccessText = nnActivity.getString(R.string.location_access_txt)
                }
                // trimIndent drops the blank first and last lines and removes the shared 16-space
                // indent, so the header becomes exactly two lines: the follow-settings text, then
                // the permission words.
                accessStepsHeader.text = ("\n                " + accessText + "\n                " + permAccessText + "\n                ").trimIndent()
                accessStepsHeader.typeface = fontRoboBold

                val accessStep1 = rootView.findViewById<TextView>(R.id.access_step_1)
                val stepText1 = SpannableString(nnActivity.resources.getString(R.string.open_phone_setting))
                // Bolds from where the settings keyword first appears through the end of the step
                // text; text before the keyword stays regular.
                stepText1.setSpan(CustomTypefaceSpan(fontRoboBold), stepText1.toString()
                        .indexOf(nnActivity.resources.getString(R.string.settings_txt)), stepText1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                accessStep1.text = stepText1

                val accessStep2 = rootView.findViewById<TextView>(R.id.access_step_2)
                val stepText2 = SpannableString(nnActivity.resources.getString(R.string.go_to_app_manage))
                // The same pattern as step 1: bold from the app keyword to the end.
                stepText2.setSpan(CustomTypefaceSpan(fontRoboBold), stepText2.toString()
                        .indexOf(nnActivity.resources.getString(R.string.app_txt)), stepText2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                accessStep2.text = stepText2

                val accessStep3 = rootView.findViewById<TextView>(R.id.access_step_3)
                // The third step names the app. RC flavors use the rc keyword and all other
                // flavors use my_c, each bolded from the keyword onward.
                if (FlavorManager.isAnyRCFlavor()) {
                    val stepText3 = SpannableString(nnActivity.resources.getString(R.string.select_rc_txt))
                    stepText3.setSpan(CustomTypefaceSpan(fontRoboBold), stepText3.toString()
                            .indexOf(nnActivity.resources.getString(R.string.rc_txt)), stepText3.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    accessStep3.text = stepText3
                } else {
                    val stepText3 = SpannableString(nnActivity.resources.getString(R.string.select_my_c))
                    stepText3.setSpan(CustomTypefaceSpan(fontRoboBold), stepText3.toString()
                            .indexOf(nnActivity.resources.getString(R.string.my_c)), stepText3.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    accessStep3.text = stepText3
                }

                val accessStep4 = rootView.findViewById<TextView>(R.id.access_step_4)
                val stepText4 = SpannableString(nnActivity.resources.getString(R.string.select_permission))
                // The same pattern as the earlier steps: bold from the permission keyword to the
                // end.
                stepText4.setSpan(CustomTypefaceSpan(fontRoboBold), stepText4.toString()
                        .indexOf(nnActivity.resources.getString(R.string.permission)), stepText4.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                accessStep4.text = stepText4

                val accessStep5 = rootView.findViewById<TextView>(R.id.access_step_5)
                var stepText5 = ""
                // Step 5's text depends on the permission type, and fine location on Android 12
                // and above asks for precise location.
                when (permissionType) {
                    "CAMERA" -> stepText5 = nnActivity.getString(R.string.enable_permission_camera)
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" ->
                        stepText5 = nnActivity.getString(R.string.enable_permission_storage)
                    "WRITE_CALENDAR" -> stepText5 = nnActivity.getString(R.string.enable_permission_calendar)
                    "CONTACTS" -> stepText5 = nnActivity.getString(R.string.enable_permission_contacts)
                    "COARSE_LOCATION" -> stepText5 = nnActivity.getString(R.string.enable_permission_location)
                    "FINE_LOCATION" -> stepText5 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        nnActivity.getString(R.string.enable_precise_permission_location)
                    } else {
                        nnActivity.getString(R.string.enable_permission_location)
                    }
                }
                val stepText = SpannableString(stepText5)
                // The bold span starts right after the enable keyword: its index plus its length.
                // For example, if enable_txt is 6 characters and appears at index 0, the bold
                // range is 6 to the end of the step.
                stepText.setSpan(CustomTypefaceSpan(fontRoboBold), nnActivity.resources.getString(R.string.enable_txt).length + stepText5
                        .indexOf(nnActivity.resources.getString(R.string.enable_txt)), stepText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                accessStep5.text = stepText
                // All five steps get the regular typeface as a base, so only the spans above
                // appear bold.
                accessStep1.typeface = fontRoboRegular
                accessStep2.typeface = fontRoboRegular
                accessStep3.typeface = fontRoboRegular
                accessStep4.typeface = fontRoboRegular
                accessStep5.typeface = fontRoboRegular

                val notNow: Button = rootView.findViewById(R.id.access_not_now_btn)
                val goToSettings: Button = rootView.findViewById(R.id.access_go_to_settings_btn)
                notNow.typeface = fontRoboBold
                goToSettings.typeface = fontRoboBold
                notNow.setOnClickListener(this)
                goToSettings.setOnClickListener(this)
                // The card has a listener but no onClick branch, so taps on it are consumed and do
                // nothing. This stops them from reaching rl_myc_parent, where a tap dismisses the
                // dialog.
                rationaleDialogParent.setOnClickListener(this)
                // The full-screen backdrop acts like Not now: tapping outside the card reports and
                // dismisses.
                rootView.findViewById<View>(R.id.rl_myc_parent).setOnClickListener(this)
            }
        }
    }

    /**
     * Fills the rationale layout: an icon, a bold "access needed" title, an explanation that
     * depends on the origin, and buttons chosen by isBeforeSystemDialog.
     */
    private fun setViewMyCRationale(rootView: View?) {
        val activity = activity
        // The same guard as the hard-deny setup: nothing is bound when the activity is missing or
        // finishing.
        activity?.let { nnActivity ->
            if (!nnActivity.isFinishing) {
                rationaleDialogParent = rootView!!.findViewById(R.id.permission_layout)
                AnimationUtility.slideUp(rationaleDialogParent, nnActivity)
                val fontRoboRegular = NativeUtil.getRobotoRegularFont(nnActivity.baseContext)
                val fontRoboBold = NativeUtil.getRobotoBoldFont(nnActivity.baseContext)
                // Hands originId to NativeUtil before any view is filled.
                NativeUtil.assignMECOriginIdFromItsOrdinal(originId)

                val iconView = rootView.findViewById<ImageView>(R.id.iv_permission)
                // As in the hard-deny setup, 0 means an unmatched type, and the layout's own icon
                // stays.
                var resourceId = 0
                when (permissionType) {
                    "CAMERA" -> {
                        resourceId = R.drawable.perm_camera_icon
                    }
                    "CONTACTS" -> {
                        resourceId = R.drawable.perm_contacts_icon
                    }
                    "COARSE_LOCATION", "FINE_LOCATION" -> {
                        resourceId = R.drawable.location_icon
                    }
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                        resourceId = R.drawable.perm_storage_icon
                    }
                    "WRITE_CALENDAR" -> {
                        resourceId = R.drawable.calendar_icon
                    }
                }
                if (resourceId != 0)
                    iconView.setImageResource(resourceId)
                val accessStatusTxt = rootView.findViewById<TextView>(R.id.access_needed_txt)
                var accessText = ""
                when (permissionType) {
                    "CAMERA" -> accessText = nnActivity.getString(R.string.camera_access_need_txt)
                    "READ_EXTERNAL_STORAGE" -> accessText = getStoragePermissionText()
                    "WRITE_EXTERNAL_STORAGE" -> accessText = getStoragePermissionText()
                    "WRITE_CALENDAR" -> accessText = nnActivity.getString(R.string.calendar_access_need_txt)
                    "CONTACTS" -> accessText = nnActivity.getString(R.string.contacts_access_need_txt)
                    "COARSE_LOCATION" -> accessText = nnActivity.getString(R.string.location_access_need_txt)
                    "FINE_LOCATION" -> accessText = nnActivity.getString(R.string.location_access_need_txt)
                }
                accessStatusTxt.text = accessText
                accessStatusTxt.typeface = fontRoboBold
                val accessStatusInfo = rootView.findViewById<TextView>(R.id.access_needed_info)
                var infoText = ""
                // Storage explanations differ for the MEC_UPDATE_STORAGE and DOWNLOAD_TEAM_STORAGE
                // origins, with KYC wording for any other origin. Location explanations use join
                // wording for the two contest origins and the two carrom origins, and add-cash
                // wording otherwise.
                when (permissionType) {
                    "CAMERA" -> infoText = nnActivity.getString(R.string.camera_rationale_txt)
                    "READ_EXTERNAL_STORAGE" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal) {
                            infoText = nnActivity.getString(R.string.storage_rationale_upgrade_txt)
                        } else if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal) {
                            infoText = nnActivity.getString(R.string.storage_rationale_download_txt)
                        } else {
                            infoText = nnActivity.getString(R.string.storage_rationale_kyc_txt)
                        }
                    "WRITE_EXTERNAL_STORAGE" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal) {
                            infoText = nnActivity.getString(R.string.storage_rationale_upgrade_txt)
                        } else if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal) {
                            infoText = nnActivity.getString(R.string.storage_rationale_download_txt)
                        } else {
                            infoText = nnActivity.getString(R.string.storage_rationale_kyc_txt)
                        }
                    "WRITE_CALENDAR" -> infoText = nnActivity.getString(R.string.calendar_rationale_txt)
                    "CONTACTS" -> infoText = nnActivity.getString(R.string.contacts_rationale_txt)
                    "COARSE_LOCATION" -> {
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal
                                || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal) {
                            infoText = nnActivity.getString(R.string.location_rationale_join_txt)
                        } else {
                            infoText = nnActivity.getString(R.string.location_rationale_addcash_txt)
                        }
                    }
                    "FINE_LOCATION" ->
                        if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal
                                || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal || originId == PermissionUtility.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal) {
                            infoText = nnActivity.getString(R.string.location_rationale_join_txt)
                        } else {
                            infoText = nnActivity.getString(R.string.location_rationale_addcash_txt)
                        }
                }
                accessStatusInfo.text = infoText
                accessStatusInfo.typeface = fontRoboRegular

                val okContinue = rootView.findViewById<Button>(R.id.ok_continue_btn)
                val notNow = rootView.findViewById<Button>(R.id.access_not_now_btn)
                val okContinueRight = rootView.findViewById<Button>(R.id.ok_continue_btn_right)
                // Before the system prompt, only one OK button is shown. After it, Not now and a
                // right-hand OK appear side by side, and both OK buttons share one onClick branch.
                if (isBeforeSystemDialog) {
                    okContinue.visibility = View.VISIBLE
                    notNow.visibility = View.GONE
                    okContinueRight.visibility = View.GONE
                } else {
                    okContinue.visibility = View.GONE
                    notNow.visibility = View.VISIBLE
                    okContinueRight.visibility = View.VISIBLE
                }

                okContinue.typeface = fontRoboBold
                notNow.typeface = fontRoboBold
                okContinueRight.typeface = fontRoboBold
                okContinue.setOnClickListener(this)
                notNow.setOnClickListener(this)
                okContinueRight.setOnClickListener(this)
                // Card and backdrop are wired just as in the hard-deny layout: card taps are
                // swallowed and backdrop taps act as Not now.
                rationaleDialogParent.setOnClickListener(this)
                rootView.findViewById<View>(R.id.rl_myc_parent).setOnClickListener(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // The window must fill the screen so the transparent backdrop, and its tap-to-dismiss
            // area, cover everything. This is done in onStart, once the dialog window exists.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onClick(v: View) {
        // Captured when the click happens; the Go-to-settings branch uses it later, when the
        // animation ends.
        val activity = activity
        // A fresh slide_down is loaded per click. Every branch delays its real work to
        // onAnimationEnd, so the card is hidden before dismiss.
        val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down)
        when (v.id) {
            // Not now and backdrop taps post PERMISSION_ANALYTICS with the flag set to true, the
            // same payload the back key sends.
            R.id.access_not_now_btn, R.id.rl_myc_parent -> {
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent.visibility = View.GONE
                        KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType, true, originId.toString(), originalCallbackInfo, metadata))
                        Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for Ok First Button click on Rational Dialog...")
                        this@MECPermissionRationaleDialogFragment.dismiss()
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                rationaleDialogParent.startAnimation(animation)
            }
            // OK dismisses first, then posts REQUEST_PERMISSION with the flag set to false. This
            // happens only for a non-hard-deny dialog, so a listener can go on to ask the system
            // for permissionCode.
            R.id.ok_continue_btn, R.id.ok_continue_btn_right -> {
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent.visibility = View.GONE
                        this@MECPermissionRationaleDialogFragment.dismiss()
                        if (!isHardDeny) {
                            KrakenRxBus.sendEvent(RationalPermissionEvent("REQUEST_PERMISSION", permissionCode, permissionType, false, originId.toString(), originalCallbackInfo, metadata))
                            Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for Ok Button click on Rational Dialog...")
                        }
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                rationaleDialogParent.startAnimation(animation)
            }
            // Go to settings posts no event. It dismisses, then opens this app's details screen in
            // system settings.
            R.id.access_go_to_settings_btn -> {
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent.visibility = View.GONE
                        this@MECPermissionRationaleDialogFragment.dismiss()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        activity?.let {
                            // Skips the launch when the captured activity is finishing, because
                            // starting an activity from a closing host is pointless.
                            if (!activity.isFinishing) {
                                // The "package" scheme with this app's package name makes the
                                // settings screen open on this app, not on a general list.
                                intent.data = Uri.fromParts("package", activity.packageName, null)
                                startActivity(intent)
                            }
                        }
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                rationaleDialogParent.startAnimation(animation)
            }
        }
    }

    /*
     * From Android 13 (API 33) on, storage access is shown with the media access wording.
     */
    private fun getStoragePermissionTitleText(): String {
        val sdkInt = Build.VERSION.SDK_INT
        // Returns "" when the fragment is detached. An empty result then highlights nothing in the
        // denied sentence.
        val activity = activity ?: return ""
        val resources = activity.resources ?: return ""
        return if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            resources.getString(R.string.media_access_txt) ?: ""
        } else {
            resources.getString(R.string.storage_access_txt) ?: ""
        }
    }

    /*
     * From Android 13 (API 33) on, storage access is shown with the media access wording.
     */
    private fun getStoragePermissionText(): String {
        val sdkInt = Build.VERSION.SDK_INT
        // Returns "" when the fragment is detached, so the title text view is simply left empty.
        val activity = activity ?: return ""
        val resources = activity.resources ?: return ""
        return if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            resources.getString(R.string.media_access_need_txt) ?: ""
        } else {
            resources.getString(R.string.storage_access_need_txt) ?: ""
        }
    }

    companion object {
        /**
         * The keys written here must match the ones onCreateView reads exactly. Because the values
         * live in the fragment's arguments, a fragment the system recreates shows the same dialog
         * again.
         */
        fun newInstance(isBeforeSystemDialog: Boolean, originId: Int, isHardDeny: Boolean
                        , permissionType: String, originalCallbackInfo: String, metadata: String): MECPermissionRationaleDialogFragment {
            // Build it only through this factory: a fragment made with the bare constructor has no
            // arguments and falls back to the defaults described at onCreateView.
            val permissionRationalDialogFragment = MECPermissionRationaleDialogFragment()
            val args = Bundle()
            args.putBoolean("IS_BEFORE_SYSTEM_DIALOG", isBeforeSystemDialog)
            args.putInt("ORIGIN_ID", originId)
            args.putBoolean("IS_HARD_DENY", isHardDeny)
            args.putString("PERMISSION_TYPE", permissionType)
            args.putString("originalCallbackInfo", originalCallbackInfo)
            args.putString("metadata", metadata)
            // The arguments are attached before the fragment is returned, so they are in place
            // before any lifecycle method runs.
            permissionRationalDialogFragment.arguments = args
            return permissionRationalDialogFragment
        }
    }
}
