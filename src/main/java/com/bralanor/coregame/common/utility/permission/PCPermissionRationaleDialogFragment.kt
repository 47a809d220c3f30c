/*
 * Shows a full-screen dialog that slides up and either explains why a permission is needed or,
 * once the permission has been permanently denied, lists the steps to turn it on in the app's
 * system settings page. newInstance stores the request in the fragment arguments. onCreateView
 * reads them, getLayout picks one of six layouts by origin and deny state, and one of two setup
 * methods fills in the icon, styled texts and click targets. The buttons, the close icon, a tap on
 * the root view and the back key all slide the root view down before dismissing. Most of these
 * paths post a RationalPermissionEvent on KrakenRxBus carrying the permission code, type, origin
 * and the caller's passthrough strings.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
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

import androidx.appcompat.widget.AppCompatTextView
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
 * Dialog that explains why a permission is needed, or how to enable it from the
 * app settings once it has been permanently denied.
 */
class PCPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {
    private var isBeforeSystemDialog: Boolean = false
    /**
     * Chooses both the layout in getLayout and which setup method onCreateView runs. It is true
     * only when the arguments carry IS_HARD_DENY set to true.
     */
    private var isHardDeny: Boolean = false

    /**
     * Root view that slides up and down; every click and back-key handler returns early while it
     * is null. It is set only by the setup methods, from the rootSnlHardDenyPermissions or
     * rootSnlPermissions view.
     */
    private var rationaleDialogParent: View? = null
    /**
     * Matched against the literal names "FINE_LOCATION", "COARSE_LOCATION",
     * "WRITE_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", "CAMERA" and "CONTACTS". Any other value
     * falls through every when block, leaving the icon unset and the texts empty.
     */
    private var permissionType: String = ""
    private var permissionCode: String = ""
    /**
     * lateinit fields are assigned only in onCreateView when arguments exist, and every
     * RationalPermissionEvent reads them. The fragment must therefore be built through
     * newInstance, or sending an event throws.
     */
    private lateinit var originalCallbackInfo: String
    private lateinit var metadata: String
    /**
     * Compared against MEC_ORIGIN_IDS ordinals to choose the layout, icon and texts. The default
     * of 0 matches whichever origin has ordinal 0.
     */
    private var originId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (arguments != null) {
            // A missing key makes getString return null, and toString turns that into the text
            // "null", which matches no permission branch.
            permissionType = requireArguments().getString("PERMISSION_TYPE").toString()
            isHardDeny = requireArguments().getBoolean("IS_HARD_DENY", false)
            isBeforeSystemDialog =
                requireArguments().getBoolean("IS_BEFORE_SYSTEM_DIALOG", true)
            originId = requireArguments().getInt("ORIGIN_ID")
            originalCallbackInfo = requireArguments().getString("originalCallbackInfo", "")
            metadata = requireArguments().getString("metadata", "")
            // Derived from permissionType once here, then sent unchanged in every event this
            // dialog posts.
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
        }
        val window = dialog?.window
        if (dialog != null && window != null) {
            // A transparent window background lets only the inflated layout show, so the slide
            // animation moves the visible card rather than a framed dialog.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Window features must be requested before the dialog's content is set, which
            // DialogFragment does only after onCreateView returns.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The arguments must be read first, because getLayout decides using the isHardDeny and
        // originId values read above.
        if (arguments != null && isHardDeny) {
            val rootView = inflater.inflate(getLayout(), container, false)
            setViewForSNLPermanentDenyDialog(rootView)
            return rootView
        } else {
            val rootView = inflater.inflate(getLayout(), container, false)
            setViewForSNLPermissions(rootView)
            return rootView
        }
    }

    /**
     * Fills the permanently-denied layout. It sets an icon, a sentence whose permission name is
     * coloured and bold, a two-line hint, five styled setup steps, and the "not now" and "go to
     * settings" buttons. It does nothing while the host activity is missing or finishing, which
     * leaves rationaleDialogParent null and makes every click handler a no-op.
     */
    private fun setViewForSNLPermanentDenyDialog(view: View?) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            rationaleDialogParent = view?.findViewById(R.id.rootSnlHardDenyPermissions)
            if (rationaleDialogParent != null) {
                // The card slides up only if the layout has rootSnlHardDenyPermissions. Without
                // it, the back key and the buttons do nothing.
                AnimationUtility.slideUp(rationaleDialogParent!!, activity)
            }
            val context: Context = activity.baseContext
            val robotoRegularFont = NativeUtil.getRobotoRegularFont(context)
            val robotoBoldFont = NativeUtil.getRobotoBoldFont(context)

            val expIcon = view?.findViewById<ImageView>(R.id.ivPermissionImage)
            var permImageId = 0
            // Poker and Ludo origins get their own location icons; every other origin uses the
            // default location icon. permImageId stays 0 for unknown types, so the image is left
            // as the layout defines it.
            when (permissionType) {
                "FINE_LOCATION" -> permImageId = if (originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) {
                    R.drawable.poker_icon
                } else if (isLudo()) {
                    R.drawable.ic_ludo_location
                } else {
                    R.drawable.ic_snl_location_permission
                }
                "WRITE_EXTERNAL_STORAGE" -> permImageId = R.drawable.perm_storage_icon
                "CAMERA" -> permImageId = R.drawable.perm_camera_icon
                "CONTACTS" -> permImageId = R.drawable.perm_contacts_icon
            }
            if (permImageId != 0 && expIcon != null) {
                expIcon.setImageResource(permImageId)
            }
            val radiationText = view?.findViewById<AppCompatTextView>(R.id.tvPermissionTitle)
            val youhadFirstStr: String = activity.resources.getString(R.string.you_had_denied_txt)
            var youdidntgivePermissionStr = ""
            var configStr: String = ""

            when (permissionType) {
                "CONTACTS" -> youdidntgivePermissionStr = activity.resources.getString(R.string.contacts_access_txt)
                "FINE_LOCATION" -> youdidntgivePermissionStr = activity.resources.getString(R.string.location_access_txt)
                "WRITE_EXTERNAL_STORAGE" -> youdidntgivePermissionStr = activity.resources.getString(R.string.storage_access_txt)
                "CAMERA" -> youdidntgivePermissionStr = activity.resources.getString(R.string.camera_access_txt)
            }
            // The sentence is assembled as "<denied text> <permission name> <earlier text>". The
            // branch below may add a space and a settings hint after it, for example "<denied>
            // <camera> <earlier> <camera setting>". For FINE_LOCATION only a trailing space is
            // added.
            var youhadStr = "$youhadFirstStr $youdidntgivePermissionStr ${activity.resources.getString(R.string.earlier_txt)}"
            when (permissionType) {
                "CONTACTS" -> {
                    configStr = activity.resources.getString(R.string.contacts_access_setting_txt)
                    youhadStr = "$youhadStr${' '}$configStr"
                }
                "FINE_LOCATION" -> youhadStr = "$youhadStr "
                "WRITE_EXTERNAL_STORAGE" -> {
                    // Only the storage hint depends on origin: the team-download origin gets its
                    // own wording, and every other origin gets the general storage text.
                    if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal) {
                        configStr = activity.resources.getString(R.string.storage_access_setting_download_txt)
                        youhadStr = "$youhadStr${' '}${configStr}"
                    } else {
                        configStr = activity.resources.getString(R.string.storage_access_setting_txt)
                        youhadStr = "$youhadStr${' '}$configStr"
                    }
                }
                "CAMERA" -> {
                    configStr = activity.resources.getString(R.string.camera_access_setting_txt)
                    youhadStr = "$youhadStr${' '}$configStr"
                }
            }

            val svRadiationText = SpannableString(youhadStr)

            // Colours the first occurrence of the permission name. The span runs from
            // indexOf(name) to indexOf(name) plus its length; for example, with the name at index
            // 12 and 8 characters long, it covers indices 12 to 20. Ludo uses its title colour and
            // the other origins use white.
            svRadiationText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        if (isLudo()) R.color.ludo_location_title else R.color.white
                    )
                ),
                youhadStr.indexOf(youdidntgivePermissionStr),
                youhadStr.indexOf(youdidntgivePermissionStr) + youdidntgivePermissionStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The same range is also set in bold, so the permission name stands out against the
            // regular font used for the rest of the sentence.
            val typefaceSpan = CustomTypefaceSpan(robotoBoldFont)
            svRadiationText.setSpan(
                typefaceSpan,
                youhadStr.indexOf(youdidntgivePermissionStr),
                youhadStr.indexOf(youdidntgivePermissionStr) + youdidntgivePermissionStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            radiationText?.text = svRadiationText
            // The title is regular and the info line is bold, except for Ludo, where the two fonts
            // are swapped.
            radiationText?.typeface = robotoRegularFont
            if (isLudo()) {
                radiationText?.typeface = robotoBoldFont
            }

            var followConfigStr: String = activity.resources.getString(R.string.follow_snl_settings_txt)
            var permisionNameStr = ""

            when (permissionType) {
                "CONTACTS" -> permisionNameStr = activity.resources.getString(R.string.contacts_access_txt)
                "FINE_LOCATION" -> permisionNameStr = activity.resources.getString(R.string.location_access_txt)
                "WRITE_EXTERNAL_STORAGE" -> permisionNameStr = activity.resources.getString(R.string.storage_access_txt)
                "CAMERA" -> permisionNameStr = activity.resources.getString(R.string.camera_access_txt)
            }

            // trimIndent removes the shared indentation and the blank first and last lines of the
            // raw string. The result is two lines, "<settings hint>\n<permission name>".
            followConfigStr = """
                    $followConfigStr
                    $permisionNameStr
                    """.trimIndent()

            val tvFollowSNLConfig = view?.findViewById<AppCompatTextView>(R.id.tvPermissionInfo)
            tvFollowSNLConfig?.text = followConfigStr
            tvFollowSNLConfig?.typeface = robotoBoldFont
            if (isLudo()) {
                tvFollowSNLConfig?.typeface = robotoRegularFont
            }

            val tvStep1 = view?.findViewById<TextView>(R.id.tvStep1)
            var firstStepTest: String =
                activity.resources.getString(R.string.open_phone_setting)
            val firstStepStyledText = SpannableString(firstStepTest)
            val typefaceSpanForFirstStep = CustomTypefaceSpan(robotoBoldFont)
            // Each step is bolded from the first occurrence of its key word through the end of the
            // string. For example, if the key word starts at index 5 of a 20-character step,
            // indices 5 to 20 are bold.
            firstStepStyledText.setSpan(
                typefaceSpanForFirstStep,
                firstStepTest.indexOf(activity.resources.getString(R.string.settings_txt)),
                firstStepStyledText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The !! assertions here and below require every hard-deny layout to contain tvStep1
            // to tvStep5, btAccessNotNow and btGoToSettings.
            tvStep1!!.text = firstStepStyledText

            val tvStep2 = view?.findViewById<TextView>(R.id.tvStep2)
            firstStepTest = activity.resources.getString(R.string.go_to_app_manage)
            val secondStepStyledText = SpannableString(firstStepTest)
            val typefaceSpanForSecondStep = CustomTypefaceSpan(robotoBoldFont)
            secondStepStyledText.setSpan(
                typefaceSpanForSecondStep,
                firstStepTest.indexOf(activity.resources.getString(R.string.app_txt)),
                secondStepStyledText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvStep2!!.text = secondStepStyledText


            val tvStep3 = view?.findViewById<TextView>(R.id.tvStep3)
            var thirdStepText: String
            // Under an RC flavor the third step names the select_rc_txt target and bolds from
            // rc_txt. Otherwise it names the select_my_c target and bolds from my_c.
            if (FlavorManager.isAnyRCFlavor()) {
                thirdStepText = activity.resources.getString(R.string.select_rc_txt)
                val thirdStepStyledText = SpannableString(
                    thirdStepText
                )

                val typefaceSpanForThirdStep = CustomTypefaceSpan(robotoBoldFont)
                thirdStepStyledText.setSpan(
                    typefaceSpanForThirdStep,
                    thirdStepText.indexOf(activity.resources.getString(R.string.rc_txt)),
                    thirdStepStyledText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvStep3!!.text = thirdStepStyledText
            } else {
                thirdStepText = activity.resources.getString(R.string.select_my_c)
                val thirdStepStyledText = SpannableString(
                    thirdStepText
                )

                val typefaceSpanForThirdStep = CustomTypefaceSpan(robotoBoldFont)
                thirdStepStyledText.setSpan(
                    typefaceSpanForThirdStep,
                    thirdStepText.indexOf(activity.resources.getString(R.string.my_c)),
                    thirdStepStyledText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvStep3!!.text = thirdStepStyledText
            }

            val tvStep4 = view?.findViewById<TextView>(R.id.tvStep4)
            thirdStepText = activity.resources.getString(R.string.select_permission)
            val thirdStepStyledText = SpannableString(
                thirdStepText
            )

            val typefaceSpanForThirdStep = CustomTypefaceSpan(robotoBoldFont)
            thirdStepStyledText.setSpan(
                typefaceSpanForThirdStep,
                thirdStepText.indexOf(activity.resources.getString(R.string.permission)),
                thirdStepStyledText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvStep4!!.text = thirdStepStyledText

            val tvStep5 = view?.findViewById<TextView>(R.id.tvStep5)
            var enablePermission = ""
            when (permissionType) {
                "CONTACTS" -> enablePermission = activity.resources.getString(R.string.enable_permission_contacts)
                "FINE_LOCATION" -> enablePermission = activity.resources.getString(R.string.enable_permission_location)
                "WRITE_EXTERNAL_STORAGE" -> enablePermission = activity.resources.getString(R.string.enable_permission_storage)
                "CAMERA" -> enablePermission = activity.resources.getString(R.string.enable_permission_camera)
            }

            val fifthStepStyledText = SpannableString(enablePermission)
            val typefaceSpanForFifthStep = CustomTypefaceSpan(robotoBoldFont)
            // The bold starts just after the enable word. If enable_txt is 6 characters and begins
            // at index 0, the span starts at index 6 and runs to the end of the string.
            val startIndextoSpan = activity.resources.getString(R.string.enable_txt).length
            // An unknown permission type leaves the step empty, so no span is set on it.
            if (enablePermission.isNotEmpty()) {
                fifthStepStyledText.setSpan(
                    typefaceSpanForFifthStep,
                    startIndextoSpan + enablePermission.indexOf(activity.resources.getString(R.string.enable_txt)),
                    fifthStepStyledText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            tvStep5!!.text = fifthStepStyledText

            tvStep1.typeface = robotoRegularFont
            tvStep2.typeface = robotoRegularFont
            tvStep3.typeface = robotoRegularFont
            tvStep4.typeface = robotoRegularFont
            tvStep5.typeface = robotoRegularFont

            // initialize views
            val btAccessNotNow = view?.findViewById<Button>(R.id.btAccessNotNow)
            val btGoToSettings = view?.findViewById<Button>(R.id.btGoToSettings)
            btAccessNotNow!!.typeface = robotoBoldFont
            btGoToSettings!!.typeface = robotoBoldFont

            // Both buttons share onClick, which branches on the view id. Tapping the root card
            // also reaches onClick through the rootSnlHardDenyPermissions case.
            btAccessNotNow.setOnClickListener(this)
            btGoToSettings.setOnClickListener(this)
            rationaleDialogParent?.setOnClickListener(this)

            val root = view?.findViewById<View>(R.id.rootSnlHardDenyPermissions)
            root?.setOnClickListener(this)
            // Only poker hard-deny layouts wire close_btn, so those layouts must contain it.
            if (originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) {
                val closeIcon = view?.findViewById<ImageView>(R.id.close_btn)
                closeIcon!!.setOnClickListener(this)
            }
        }
    }

    /**
     * True when the dialog was opened from the Ludo origin. Many branches use it to pick
     * Ludo-specific icons, texts, colours, fonts and layouts.
     */
    private fun isLudo() = originId == PermissionUtility.MEC_ORIGIN_IDS.LUDO_LAUNCH.ordinal

    /**
     * Fills the rationale layout: icon, a title and explanation chosen by permission type and
     * origin, a continue button, and for poker or Ludo a close icon. Like the hard-deny setup, it
     * does nothing while the activity is missing or finishing.
     */
    private fun setViewForSNLPermissions(view: View) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            // The cast requires rootSnlPermissions to exist in every rationale layout and to be a
            // ConstraintLayout.
            rationaleDialogParent = view.findViewById<View>(R.id.rootSnlPermissions) as ConstraintLayout
            AnimationUtility.slideUp(rationaleDialogParent!!, activity)

            val context: Context = activity.baseContext
            val robotoRegularFont = NativeUtil.getRobotoRegularFont(context)
            val robotoBoldFont = NativeUtil.getRobotoBoldFont(context)

            // Only this path passes the origin ordinal to NativeUtil before the views are filled;
            // the hard-deny setup does not.
            NativeUtil.assignMECOriginIdFromItsOrdinal(
                originId
            )
            val expIcon = view.findViewById<ImageView>(R.id.ivPermissionImage)
            var permImageId = 0
            // Unlike the hard-deny path, this one also has icons for COARSE_LOCATION and
            // READ_EXTERNAL_STORAGE. Those two types get no title or info text below, so they show
            // empty strings.
            when (permissionType) {
                "FINE_LOCATION" -> permImageId = if (originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) {
                    R.drawable.poker_icon
                } else if (isLudo()) {
                    R.drawable.ic_ludo_location
                } else {
                    R.drawable.ic_snl_location_permission
                }
                "COARSE_LOCATION" -> permImageId = R.drawable.location_icon
                "WRITE_EXTERNAL_STORAGE" -> permImageId = R.drawable.perm_storage_icon
                "READ_EXTERNAL_STORAGE" -> permImageId = R.drawable.perm_storage_icon
                "CAMERA" -> permImageId = R.drawable.perm_camera_icon
                "CONTACTS" -> permImageId = R.drawable.perm_contacts_icon
            }
            if (permImageId != 0) {
                expIcon.setImageResource(permImageId)
            }
            val tvPermissionTitle = view.findViewById<AppCompatTextView>(R.id.tvPermissionTitle)

            var permissionTypeStr = ""
            when (permissionType) {
                "CONTACTS" -> permissionTypeStr =
                    activity.resources.getString(R.string.contacts_access_need_txt)
                "FINE_LOCATION" -> permissionTypeStr =
                    if (originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) {
                        ""
                    } else if (isLudo()) {
                        activity.resources.getString(R.string.ludo_location_rational_title)
                    } else {
                        activity.resources.getString(R.string.location_access_need_txt)
                    }
                "WRITE_EXTERNAL_STORAGE" -> permissionTypeStr =
                    activity.resources.getString(R.string.storage_access_need_txt)
                "CAMERA" -> permissionTypeStr =
                    activity.resources.getString(R.string.camera_access_need_txt)
            }

            tvPermissionTitle.text = permissionTypeStr
            tvPermissionTitle.typeface = robotoBoldFont

            val tvPermissionInfo = view.findViewById<AppCompatTextView>(R.id.tvPermissionInfo)

            var permissionInfo = ""
            when (permissionType) {
                "FINE_LOCATION" -> permissionInfo =
                    if (isLudo()) {
                        activity.resources.getString(R.string.ludo_location_rational_text)
                    } else {
                        activity.resources.getString(R.string.snl_location_rational_text)
                    }
                "CONTACTS" ->
                    permissionInfo =
                        activity.resources.getString(
                            R.string.contacts_rationale_txt
                        )
                "WRITE_EXTERNAL_STORAGE" ->
                    permissionInfo =
                        when (originId) {
                            PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal ->
                                activity.resources.getString(R.string.storage_rationale_upgrade_txt)
                            PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal -> activity.resources.getString(R.string.storage_rationale_download_txt)
                            else ->
                                activity.resources.getString(R.string.storage_rationale_kyc_txt)
                        }
                "CAMERA" -> permissionInfo =
                    activity.resources.getString(R.string.camera_rationale_txt)
            }
            tvPermissionInfo.text = permissionInfo
            tvPermissionInfo.typeface = robotoRegularFont

            val continuePermissions =
                view.findViewById<Button>(R.id.btContinuePermissons)
            // Continue leads to onClick, which hides the card and, outside the hard-deny case,
            // posts REQUEST_PERMISSION.
            continuePermissions.setOnClickListener(this)

            // Only poker and Ludo rationale layouts wire close_btn, so those layouts must contain
            // it.
            if (originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal
                || isLudo()
            ) {
                val crossOption = view.findViewById<ImageView>(R.id.close_btn)
                crossOption.setOnClickListener(this)
            }

            rationaleDialogParent?.setOnClickListener(this)
        }
    }

    /**
     * Picks the layout from a table: hard-deny or rationale, each split into poker, Ludo and a
     * default. For example, a Ludo origin with isHardDeny true yields
     * dialog_ludo_permissions_hard_deny.
     */
    fun getLayout(): Int {
        return if (arguments != null && isHardDeny) {
            when (originId) {
                PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal -> R.layout.dialog_poker_permissions_hard_deny
                PermissionUtility.MEC_ORIGIN_IDS.LUDO_LAUNCH.ordinal -> R.layout.dialog_ludo_permissions_hard_deny
                else -> R.layout.dialog_snl_permissions_hard_deny
            }
        } else when (originId) {
            PermissionUtility.MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal -> R.layout.dialog_poker_rationale_permission
            PermissionUtility.MEC_ORIGIN_IDS.LUDO_LAUNCH.ordinal -> R.layout.dialog_ludo_rationale_permission
            else -> R.layout.dialog_snl_rationale_permission
        }
    }

    /**
     * The key listener is set in onResume, after the dialog exists. Setting it again on a later
     * resume replaces the previous listener.
     */
    override fun onResume() {
        super.onResume()
        dialog?.setOnKeyListener { _, keyCode, event -> // getAction to make sure this doesn't fire twice
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Returning false with no root view lets the dialog's default back handling run.
                if (rationaleDialogParent == null) {
                    return@setOnKeyListener false
                }
                val hostActivity: Activity? = activity
                val animation = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_down)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    // Back behaves like "not now": it hides the card, posts PERMISSION_ANALYTICS
                    // with the flag true, and dismisses only after the slide-down ends.
                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent?.visibility = View.GONE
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
                        Logger.e(
                            "PCDialog",
                            "onAnimationEnd :: Send RxBus event for  Button click on Hard Denied Dialog..."
                        )
                        dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent?.startAnimation(animation)
                // Consuming the key keeps the dialog from cancelling at once, so the animation can
                // finish before dismiss runs.
                return@setOnKeyListener true // Capture onKey
            }
            false // Don't capture
        }
    }

    /**
     * Every path hides rationaleDialogParent with a slide_down animation and then dismisses. The
     * paths differ in which event they post and whether they post it before or after the
     * animation.
     */
    override fun onClick(v: View) {
        val hostActivity: Activity? = activity
        when (v.id) {
            R.id.btContinuePermissons, R.id.btAccessNotNow -> {
                if (rationaleDialogParent == null) {
                    return
                }
                val animation = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_down)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    // Events are posted only once the animation ends. "Not now" sends
                    // PERMISSION_ANALYTICS with the flag true. Continue sends REQUEST_PERMISSION
                    // with the flag false, and only when the dialog is not a hard deny.
                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent?.visibility = View.GONE
                        if (v.id == R.id.btAccessNotNow) {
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
                            Logger.e(
                                "MECDialog",
                                "onAnimationEnd :: Send RxBus event for Ok First Button click on Rational Dialog..."
                            )
                        } else if (!isHardDeny) {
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
                        dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent?.startAnimation(animation)
            }
            R.id.btGoToSettings -> {
                if (rationaleDialogParent == null) {
                    return
                }
                val animationGoToSetting = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_down)
                animationGoToSetting.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    // The dialog is dismissed first, then the system page for this app is opened
                    // with a "package:<packageName>" URI. No event is posted on this path.
                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent?.visibility = View.GONE
                        dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val activity: Activity? = hostActivity
                        // The intent is started only while the host activity is alive.
                        if (activity != null && !activity.isFinishing) {
                            val uri = Uri.fromParts(
                                "package", activity.packageName,
                                null
                            )
                            intent.data = uri
                            startActivity(intent)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent?.startAnimation(animationGoToSetting)
            }
            // The close icon and a tap on the card itself post PERMISSION_ANALYTICS with the flag
            // false right away, before the slide-down starts, then dismiss when it ends.
            R.id.close_btn, R.id.rootSnlPermissions, R.id.rootSnlHardDenyPermissions -> {
                if (rationaleDialogParent == null) {
                    return
                }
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
                val animationSlideDown = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_down)
                animationSlideDown.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent?.visibility = View.GONE
                        dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent?.startAnimation(animationSlideDown)
            }
            else -> {
            }
        }
    }

    /**
     * Runs after super.onStart, which shows the dialog, so the window is stretched to match its
     * parent in both directions and the dialog fills the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object {

        /**
         * The only way the arguments onCreateView depends on get set. Every key written here must
         * match the string read there, including the lowercase "originalCallbackInfo" and
         * "metadata" keys. Those two strings are never parsed here; they are copied into each
         * event this dialog posts.
         */
        fun newInstance(
            isBeforeSystemDialog: Boolean,
            originId: Int,
            isHardDeny: Boolean,
            permissionType: String,
            originalCallbackInfo: String,
            metadata: String
        ): PCPermissionRationaleDialogFragment {
            val arg = Bundle()
            arg.putBoolean(
                "IS_BEFORE_SYSTEM_DIALOG",
                isBeforeSystemDialog
            )
            arg.putInt("ORIGIN_ID", originId)
            arg.putBoolean("IS_HARD_DENY", isHardDeny)
            arg.putString("PERMISSION_TYPE", permissionType)
            arg.putString(
                "originalCallbackInfo",
                originalCallbackInfo
            )
            arg.putString("metadata", metadata)
            val rationaleDialogFragment = PCPermissionRationaleDialogFragment()
            rationaleDialogFragment.arguments = arg
            return rationaleDialogFragment
        }
    }
}
