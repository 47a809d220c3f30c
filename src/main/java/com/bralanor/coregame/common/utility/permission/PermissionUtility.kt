/*
 * Classifies Android runtime permission requests, opens a permission rationale dialog on whichever
 * activity is in front, and shows a styled snackbar after a denial. App-level names such as
 * "FINE_LOCATION" or "STORAGE" are turned into Manifest permission strings by
 * fetchSystemPermissionCode. checkForRationalDialog uses those strings to return one of "GRANTED",
 * "PERMISSION_FIRST_TIME_ASK", "RATIONAL" or "HARD_DENIED". launchRuntimePermissionDialog picks a
 * host activity from KrakenApplication and shows a single dialog fragment under one fixed tag.
 * showDenyToast either forwards the denial as an event to an RN activity or builds a snackbar
 * through showSnackBar, with this object as the snackbar's action listener.
 */
package com.bralanor.coregame.common.utility.permission

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import org.json.JSONObject
import androidx.core.content.ContextCompat

/**
 * A singleton, so the snackbar in permissionToast is shared by every caller, and the object itself
 * serves as the action listener for the snackbars it builds.
 */
object PermissionUtility : View.OnClickListener {
    /**
     * Holds only the most recently built snackbar. Each showSnackBar call replaces it, and onClick
     * dismisses whatever it holds at that moment.
     */
    private var permissionToast: Snackbar? = null

    private val TAG: String = "PermissionUtility"



    /**
     * Scales by densityDpi / 160, taking 160 dpi as one pixel per dp. For example, 48dp at
     * densityDpi 480 gives 48 * 3 = 144 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val densityDpi = metrics.densityDpi
        val px = dp * (densityDpi / 160f)
        return px
    }

    /**
     * Shows the permission toast above the given view
     * @param v view above which the permission toast is displayed
     * @param str_id string resource of the toast message
     * @param str_id1 string resource of the toast action
     */
    private fun showSnackBar(activity: Activity, v: View, str_id: Int, str_id1: Int, listener: View.OnClickListener, origin_id: MEC_ORIGIN_IDS) {
        // Returns before building anything when the activity is finishing, so the field keeps the
        // previous snackbar in that case.
        if (activity.isFinishing)
            return
        // The text and action are given as string resource ids and resolved against the view's
        // resources.
        permissionToast = Snackbar.make(v, v.resources.getText(str_id), Snackbar.LENGTH_LONG).apply {
            this.setAction(this.context.getText(str_id1), listener)
        }
        permissionToast!!.setAnimationMode(1)

        // Only these three origins get the alternate background and message colour. Every other
        // origin, including DEFAULT, takes the else branch with the standard background and white
        // message text.
        if(origin_id == MEC_ORIGIN_IDS.MEC_KYC_CAMERA || origin_id == MEC_ORIGIN_IDS.MEC_KYC_STORAGE || origin_id == MEC_ORIGIN_IDS.CARROM_ADD_CASH)
        {
            permissionToast?.let {
                it.view.setBackground(ContextCompat.getDrawable(KrakenApplication.getApplicationContext(),R.drawable.bg_myc_permission_toast_carrom))
            }
            permissionToast?.let {
                // Assumes the snackbar view's first child is a SnackbarContentLayout. If the
                // layout had a different structure, this cast would throw a ClassCastException.
                val textColor: Int = KrakenApplication.getApplicationContext().getResources().getColor(R.color.myc_perm_title_text_color)
                ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getMessageView().setTextColor(textColor)
            }
        }
        else{
            permissionToast?.let {
                it.view.setBackground(ContextCompat.getDrawable(KrakenApplication.getApplicationContext(),R.drawable.bg_myc_permission_toast))
            }
            permissionToast?.let {
                val textColor: Int = KrakenApplication.getApplicationContext().getResources().getColor(R.color.white)
                ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getMessageView().setTextColor(textColor)
            }
        }

        // A negative translationY moves the snackbar up by 48dp from its normal position, which
        // would be 144 px on a 480 dpi screen.
        permissionToast?.view?.translationY = -convertDpToPixel(48f, activity)
        (permissionToast?.view?.findViewById<View>(R.id.snackbar_action) as TextView).apply {
            // The action text is set to 13sp bold with all-caps turned off. The cast assumes the
            // standard snackbar_action view is present.
            setTextSize(13f)
            setTypeface(typeface, Typeface.BOLD)
            isAllCaps = false
        }
        (permissionToast?.view?.findViewById<View>(R.id.snackbar_text) as TextView).apply {
            setTextSize(12f)
            // The message is 12sp and allowed up to four lines, so longer denial texts wrap
            // instead of being cut at one line.
            maxLines = 4
        }
        permissionToast?.let {
            // The action text colour is the same for every origin. It is applied after the branch
            // above, so origin-specific styling does not change it.
            val textColor: Int = KrakenApplication.getApplicationContext().getResources().getColor(R.color.perm_toast_action_text_color)
            ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(textColor)
        }
        permissionToast?.show()
    }

    /**
     * Checks whether in the given permission case, a rationale of the condition is to be displayed or not
     * @param  permissionName: Pass away the name of the permission for WHICH this function is being called
     * @param didWeEverAskForThisPermission: Pass false if this permission was never asked for before, else pass true
     * @return the status of the permission request: granted, first time ask, rational or hard denied
     *
     */
    fun checkForRationalDialog(activity: Activity, permissionName: String, didWeEverAskForThisPermission: Boolean): String {

        // Every branch below reassigns this value, so the method always returns exactly one of the
        // four status strings.
        var permissionStatus: String = "RATIONAL"

        // Checking if permission is granted
        val permissionCode = fetchSystemPermissionCode(permissionName)

        // Below API 33 there is no runtime notification permission, and fetchSystemPermissionCode
        // returns the plain name "NOTIFICATION". Reporting GRANTED here means that name is never
        // passed to checkSelfPermission.
        val checkSelfPermission = if (permissionName == "NOTIFICATION" && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                PackageManager.PERMISSION_GRANTED
        else ContextCompat.checkSelfPermission(
                activity, permissionCode)
        Logger.d(TAG, "permissionName = $permissionName")
        Logger.d(TAG, "permissionCode = $permissionCode and permissionStatus = $checkSelfPermission")
        // A granted permission wins over every other case, whatever the caller says about earlier
        // requests.
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkForRationalDialog :: Permission Already Granted")
            permissionStatus = "GRANTED"
        } else {
            // When the caller says the permission was never requested, the result is
            // "PERMISSION_FIRST_TIME_ASK". The system rationale flag is not consulted in that
            // case.
            if (!didWeEverAskForThisPermission) {
                Logger.d(TAG, "checkForRationalDialog :: Permission Never Asked. First time asking this permission.")
                permissionStatus = "PERMISSION_FIRST_TIME_ASK"
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Should we show an explanation?
                if (activity.shouldShowRequestPermissionRationale(permissionCode)) {
                    // The system reports the user denied before without blocking further prompts,
                    // so an explanation should precede the next request.
                    Logger.d(TAG, "checkForRationalDialog :: Permission Soft denied.")
                    permissionStatus = "RATIONAL"
                } else if (permissionCode == Manifest.permission.ACCESS_FINE_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Logger.d(TAG, "Upgrade Loc Check")
                    val isCoarseLocationGranted = ContextCompat.checkSelfPermission( activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    Logger.d(TAG, "upgrade:: isCoarseLocationGranted:: $isCoarseLocationGranted && rational = ${activity.shouldShowRequestPermissionRationale(permissionCode)}")
                    // Example: coarse is granted and the PreferenceManager rationaleShown flag is
                    // false, so the result is RATIONAL. If either condition fails, the result is
                    // HARD_DENIED.
                    permissionStatus = if (isCoarseLocationGranted && !PreferenceManager.getInstance().rationaleShown)
                        "RATIONAL"
                    else {
                        "HARD_DENIED"
                    }
                } else {
                    Logger.d(TAG, "checkForRationalDialog :: Permission denied permanently. Need to open the Setting Dailog.")
                    permissionStatus = "HARD_DENIED"
                }
            } else {
                // Reached below API 23 when the permission was asked before and is not granted. No
                // rationale check exists on those versions, so the result is always HARD_DENIED.
                Logger.d(TAG, "checkForRationalDialog :: Permission denied permanently. Need to open the Setting Dailog.")
                permissionStatus = "HARD_DENIED"
            }
        }
        return permissionStatus
    }

    /**
     * Collapses the granular names into PERMISSION_TYPE names, for example "FINE_LOCATION" becomes
     * "LOCATION". Any other name comes back unchanged: "NOTIFICATION" already matches an enum
     * name, while "STORAGE" or "READ_SMS" are returned as they are.
     */
    fun convertPermissionNameIntoType(permissionName: String): String {
        Logger.d(TAG, "convertPermissionNameIntoType :: Permission Name is :: $permissionName")
        return when(permissionName){
            "COARSE_LOCATION","FINE_LOCATION" -> PERMISSION_TYPE.LOCATION.name
            "CONTACTS" -> PERMISSION_TYPE.CONTACTS.name
            "READ_EXTERNAL_STORAGE","WRITE_EXTERNAL_STORAGE" -> PERMISSION_TYPE.STORAGE.name
            "CAMERA" -> PERMISSION_TYPE.CAMERA.name
            else -> permissionName
        }
    }


    /**
     * Accepts only the names listed below. Null or any other string hits the else branch and
     * throws, so callers of checkForRationalDialog must pass a known name.
     */
    fun fetchSystemPermissionCode(permissionName: String?): String {
        Logger.d(TAG, "permissionType = $permissionName")
        return when (permissionName) {
            "READ_PHONE_STATE" -> Manifest.permission.READ_PHONE_STATE
            "STORAGE" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above, all three storage names map to READ_MEDIA_IMAGES rather
                // than to the old external-storage permissions.
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            "WAKE_LOCK" -> Manifest.permission.WAKE_LOCK
            "CALL_PHONE" -> Manifest.permission.CALL_PHONE
            "NETWORK_STATE" -> Manifest.permission.ACCESS_NETWORK_STATE
            "READ_SMS" -> Manifest.permission.READ_SMS
            "COARSE_LOCATION" -> Manifest.permission.ACCESS_COARSE_LOCATION
            "RECEIVE_SMS" -> Manifest.permission.RECEIVE_SMS
            "CONTACTS" -> Manifest.permission.READ_CONTACTS
            "READ_EXTERNAL_STORAGE" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            "CHANGE_WIFI_STATE" -> Manifest.permission.CHANGE_WIFI_STATE
            "BLUETOOTH" -> Manifest.permission.BLUETOOTH
            "WRITE_CONTACTS" -> Manifest.permission.WRITE_CONTACTS
            "GET_ACCOUNTS" -> Manifest.permission.GET_ACCOUNTS
            "WRITE_CALENDAR" -> Manifest.permission.WRITE_CALENDAR
            "RECORD_AUDIO" -> Manifest.permission.RECORD_AUDIO
            "FINE_LOCATION" -> Manifest.permission.ACCESS_FINE_LOCATION
            "VIBRATE" -> Manifest.permission.VIBRATE
            "READ_CALENDAR" -> Manifest.permission.READ_CALENDAR
            "READ_CALL_LOG" -> Manifest.permission.READ_CALL_LOG
            "CHANGE_NETWORK_STATE" -> Manifest.permission.CHANGE_NETWORK_STATE
            "WRITE_EXTERNAL_STORAGE" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            "WIFI_STATE" -> Manifest.permission.ACCESS_WIFI_STATE
            "CAMERA" -> Manifest.permission.CAMERA
            "NOTIFICATION" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Below API 33 the input name itself is returned, not a Manifest permission.
                // checkForRationalDialog relies on this and treats that case as granted.
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "NOTIFICATION"
            }
            else -> throw Exception("Incorrect Permission Request Code...")
        }
    }

    /**
     * The ordinal of each constant is used as the integer originId, compared at the final branch
     * of launchRuntimePermissionDialog and converted back through NativeUtil in showDenyToast.
     * Reordering or inserting constants therefore changes those integers.
     */
    enum class MEC_ORIGIN_IDS {
        MEC_JOIN_CONTEST, MEC_ADD_CASH, MEC_JOIN_PRIVATE_CONTEST, VALIDATE_VPA, MEC_BAF_CONTACT, MEC_KYC_CAMERA, MEC_KYC_STORAGE, MEC_SPLASH, MEC_UPDATE_STORAGE, MEC_PENNY_DROP_STORAGE, CARROM_PLAY_NOW, CARROM_ALREADY_PLAYING, CARROM_ADD_CASH, CARROM_INSUFFICIENCE_ADD_CASH, DOWNLOAD_TEAM_STORAGE, POKER_LAUNCH, SNL_LAUNCH, LUDO_LAUNCH, DEFAULT, MEC_MY_PROFILE_PAGE, MEC_MY_CONTACTS_PAGE, MEC_MY_NETWORK_PAGE, MEC_MAIN_LOBBY
    }

    /**
     * Unlike MEC_ORIGIN_IDS, these constants carry explicit request codes from 100 to 126, so
     * their order does not affect the value.
     */
    enum class RC_ORIGIN_IDS(var id: Int) {
        RC_BAF_CONTACT(100), RC_KYC_CAMERA(101), RC_KYC_STORAGE(102), RC_ADD_CASH(103), RC_REDEEM_JOURNEY(104), RC_JOIN_CASH_GAME(105), RC_TAKE_SEAT_CASH_GAME(106), RC_JOIN_TOURNAMENT(107), RC_TAKE_SEAT_TOURNAMENT(108), RC_JOIN_PRACTICE_GAME(109), RC_TAKE_SEAT_PRACTICE_GAME(110), RC_EDS_DRIVEN_ADD_CASH(111), RC_AUTO_JOIN_TOURNAMENT(112), RC_IN_APP_ADD_CASH(113), RC_GT_ADD_CASH(114), RC_GT_JOIN_CASH_GAME(115), RC_GT_SIDE_ZONE_ADD_CASH(116), RC_GT_SIDE_ZONE_REDEEM_JOURNEY(117), RC_SPLASH_LOCATION(118), RC_UPDATE_STORAGE(119), RC_PENNY_DROP_STORAGE(120), RC_ROYAL_ENTRY(121), RC_GT_JOIN_PRACTICE_GAME(122), RC_DEEP_LINK_ADD_CASH(123), DEFAULT(124), RC_SPLASH_CONTACTS(125), RC_SPLASH_NOTIFICATION(126);

        /**
         * Returns the stored request code, for example 118 for RC_SPLASH_LOCATION.
         */
        fun show(): Int = id
    }

    enum class RATIONALE_VISIBILITY {
        BEFORE_SYSTEM, NO_RATIONALE, AFTER_SYSTEM
    }

    /**
     * These names are the values convertPermissionNameIntoType returns for the names it maps.
     */
    enum class PERMISSION_TYPE {
        LOCATION, STORAGE, CAMERA, CONTACTS, NOTIFICATION
    }

    /**
     * Tries the hosts in a fixed priority order: the add-cash permission activity, the webview
     * activity, a splash activity, a Unity activity, and finally the current activity as an
     * AppCompatActivity. Only the first matching branch shows a dialog.
     */
    fun launchRuntimePermissionDialog(permissionType: String, isGranted: Boolean, canHardDenyBeTriggered: Boolean, originId: Int, originalCallbackInfo: String,metadata: String) {
        Logger.d(TAG, "launchRuntimePermissionDialog")



        // This activity takes priority whenever it exists and is not finishing, even if another
        // activity is current.
        if (KrakenApplication.getAddCashPermissionActivity() != null && KrakenApplication.getAddCashPermissionActivity()?.isFinishing == false) {
            Logger.d(TAG, "addCashPermissionActivity")
            (KrakenApplication.getAddCashPermissionActivity() as Activity).apply {
                if(!isFinishing) {
                    // The earlier dialog under the same tag is removed in the same transaction
                    // that shows the new one, so at most one rationale dialog with this tag stays
                    // attached.
                    val transaction = fragmentManager.beginTransaction()
                    val prev = fragmentManager.findFragmentByTag("runtime_permission_dialog")
                    if (prev != null) {
                        transaction.remove(prev)
                    }
                    // This fragment's factory does not receive isGranted. Only the
                    // AppCompatActivity branch below passes it on.
                    val f: DialogFragment = RCPermissionRationaleDialogFragment.newInstance(originId,  canHardDenyBeTriggered, permissionType, originalCallbackInfo,metadata)
                    f.setCancelable(true)
                    f.show(transaction, "runtime_permission_dialog")
                }
            }
        } else if (KrakenApplication.getWebviewActivity() != null && KrakenApplication.getWebviewActivity()?.isFinishing == false && !KrakenApplication.getAddCashPermission()) {
            // The webview activity is used only while KrakenApplication.getAddCashPermission()
            // returns false.
            Logger.d(TAG, "webviewActivity")
            (KrakenApplication.getWebviewActivity() as Activity).apply {
                if(!isFinishing) {
                    val transaction = fragmentManager.beginTransaction()
                    val prev = fragmentManager.findFragmentByTag("runtime_permission_dialog")
                    if (prev != null) {
                        transaction.remove(prev)
                    }
                    val f: DialogFragment = RCPermissionRationaleDialogFragment.newInstance(originId,  canHardDenyBeTriggered, permissionType, originalCallbackInfo,metadata)
                    f.setCancelable(true)
                    f.show(transaction, "runtime_permission_dialog")
                }
            }
        }

        else if (KrakenApplication.getCurrentActivity().let { it != null && it.javaClass.name.contains("Splash" , false) } && KrakenApplication.getCurrentActivity()?.isFinishing == false) {
            // A splash activity is recognised by the substring "Splash" in its class name. Because
            // ignoreCase is false, the match is case-sensitive.
            Logger.d(TAG, "Splash")
            (KrakenApplication.getCurrentActivity() as Activity).apply {
                if(!isFinishing) {
                    fragmentManager.beginTransaction().apply {
                        val prev = fragmentManager.findFragmentByTag("runtime_permission_dialog")
                        if (prev != null) {
                            remove(prev)
                        }
                        val f: DialogFragment = RCPermissionRationaleDialogFragment.newInstance(originId, canHardDenyBeTriggered, permissionType, originalCallbackInfo,metadata)
                        f.isCancelable = true
                        f.show(this, "runtime_permission_dialog")
                    }
                }
            }
        } else if ( DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
            // Unity activities also use the framework fragmentManager and the RC dialog, like the
            // branches above.
            Logger.d(TAG, "Unity")
            (KrakenApplication.getCurrentActivity() as Activity).apply {
                if(!isFinishing) {
                    val transaction = fragmentManager.beginTransaction()
                    val prev = fragmentManager.findFragmentByTag("runtime_permission_dialog")
                    if (prev != null) {
                        transaction.remove(prev)
                    }
                    val f: DialogFragment = RCPermissionRationaleDialogFragment.newInstance(originId, canHardDenyBeTriggered, permissionType, originalCallbackInfo, metadata)
                    f.isCancelable = true
                    f.show(transaction, "runtime_permission_dialog")

                }
            }
        }

        else {
            // The fallback casts the current activity to AppCompatActivity. A null activity or an
            // activity of another type would throw here. This branch uses supportFragmentManager
            // instead of the framework manager.
            val activity = KrakenApplication.getCurrentActivity() as AppCompatActivity
            activity.apply {
                if(!isFinishing) {
                    val transaction = supportFragmentManager.beginTransaction()
                    val prev = supportFragmentManager.findFragmentByTag("runtime_permission_dialog")
                    if (prev != null) {
                        transaction.remove(prev)
                    }
                    // originId is matched against MEC_ORIGIN_IDS ordinals. SNL_LAUNCH and
                    // LUDO_LAUNCH get the PC dialog, and every other origin gets the MEC dialog.
                    val f = if(originId==MEC_ORIGIN_IDS.SNL_LAUNCH.ordinal || originId==MEC_ORIGIN_IDS.LUDO_LAUNCH.ordinal) {
                        PCPermissionRationaleDialogFragment.newInstance(isGranted, originId, canHardDenyBeTriggered, permissionType, originalCallbackInfo, metadata)
                    } else MECPermissionRationaleDialogFragment.newInstance(isGranted, originId, canHardDenyBeTriggered, permissionType, originalCallbackInfo, metadata)
                    f.isCancelable = true
                    f.show(transaction, "runtime_permission_dialog")

                }
            }
        }
    }

    /**
     * Serves as the "got it" action of snackbars from showDenyToast, and dismisses whichever
     * snackbar permissionToast currently holds.
     */
    override fun onClick(v: View?) {
        permissionToast?.dismiss()
    }


    fun showDenyToast(originId: Int, permissionName: String, currentActivity: Activity){
        // For an RN activity, the denial is sent as a DRN_SHOW_SNACKBAR event and the return exits
        // the whole function, so no native snackbar is built.
        var view = if(DynamicFeatureCommunicator.checkIfRNActivity(currentActivity)) {
            val eventInfo = EventInfo("DRN_SHOW_SNACKBAR")
            val eventSourceInfo = EventInfo("na", "na")
            var json = JSONObject()
            json.put("originId", originId)
            json.put("permissionName", permissionName)
            // The message is JSON such as {"originId":5,"permissionName":"CAMERA"}, with the
            // integer origin and the app-level permission name.
            val message = json.toString()
            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(eventInfo, message, eventSourceInfo))
            return
        }
        else if(DynamicFeatureCommunicator.checkIfActivityUnity(currentActivity)) currentActivity.window.decorView.rootView
        else if(currentActivity is FullscreenWebviewActivity) currentActivity.window.decorView.rootView
        else null
        // Expects the granular names ("FINE_LOCATION", "CONTACTS", the storage names, "CAMERA").
        // Names like "STORAGE" or "COARSE_LOCATION" fall to 0, and no snackbar is shown for them.
        val message_id: Int = when (permissionName) {
            "FINE_LOCATION" -> {
                // On API 31 and above, the precise-location wording is used, matching the
                // fine-versus-coarse case handled in checkForRationalDialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    R.string.precise_location_deny_toast_txt
                else
                    R.string.location_deny_toast_txt
            }
            "CONTACTS" -> R.string.contacts_deny_toast_txt
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                // The integer origin is converted back to a MEC_ORIGIN_IDS constant to choose the
                // storage text. Any origin other than the two listed gets the KYC storage text.
                when (NativeUtil.assignMECOriginIdFromItsOrdinal(originId)) {
                    MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE ->  R.string.storage_deny_toast_upgrade_txt
                    MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE ->  R.string.storage_deny_toast_download_txt
                    else -> R.string.storage_deny_toast_kyc_txt
                }

            }
            "CAMERA" -> R.string.camera_deny_toast_txt
            else -> 0
        }
        // Stops silently when there is no message for this permission, or when the activity is
        // neither a Unity nor a FullscreenWebviewActivity.
        if(message_id==0 || view==null) return

        val fabView = view.rootView

        // Passes this object as the action listener, so tapping the action runs onClick and
        // dismisses the snackbar. The same origin also chooses the snackbar's colour scheme.
        showSnackBar(currentActivity, fabView, message_id, R.string.got_it_permission_toast, this, NativeUtil.assignMECOriginIdFromItsOrdinal(originId))

    }

}
