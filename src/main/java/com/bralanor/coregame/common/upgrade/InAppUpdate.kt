/*
 * Checks Google Play for a newer app build, starts a flexible or immediate in-app update when
 * runtime variables and staleness rules allow, and reports each step as an analytics event.
 * Construction runs the Play update-info query and registers this object for install-state
 * callbacks. Three paths then meet in the shared currentType field: the query result, the host's
 * forwarded onActivityResult, and onStateUpdate. When no update flow takes over on the splash or
 * login screen, a navigation event is posted instead so the app can move on. The host must forward
 * activity results and call onDestroy so the listener is removed.
 */
package com.bralanor.coregame.common.upgrade

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener

class InAppUpdate(private val mActivity: Activity, private val mParentLayout: View, private val isUserInitiated: Boolean = false, private val mInitiationPoint: String = "") : InstallStateUpdatedListener {

    private val TAG = "InAppUpdate"
    /**
     * Set by whichever of onStateUpdate (PENDING) or onActivityResult (RESULT_OK) comes first, so
     * the "ps_click_on_update" event is sent once per attempt; cleared when update info arrives.
     */
    private var clickOnUpdateEventFiredState = false
    /**
     * Limits "ps_download_started" to the first DOWNLOADING callback, since Play reports that
     * state many times during one download.
     */
    private var downloadStartedState = false
    /**
     * Holds the AppUpdateType of the flow in progress, or -1 when none has started.
     * sendUpdateBIEvents drops every event while it is -1.
     */
    private var currentType = -1

    /**
     * Created on first access, which is initUpdateListener during construction. It is built from
     * the application context when one exists and from the activity otherwise.
     */
    private val mAppUpdateManager: AppUpdateManager by lazy {
        val context: Context = mActivity
        val applicationContext = context.applicationContext
        AppUpdateManagerFactory.create(applicationContext ?: context)
    }
    /**
     * Computed once per instance. getInitialMetadataJson parses this string again on each call, so
     * fields added to one event do not leak into the next.
     */
    private val initialMetadata: String by lazy { NativeUtil.getAnalyticsMetadata(mActivity, "") }

    /**
     * initUpdateListener only adds callbacks to an async task, so registering the listener right
     * after it still happens before any Play callback can run.
     */
    init {
        initUpdateListener()
        mAppUpdateManager.registerListener(this)
    }

    /**
     * Asks Play for update info and picks one branch: start an update, offer to install a download
     * that is already done, or report that nothing happened. Failure is handled in its own
     * listener.
     */
    private fun initUpdateListener() {
        Logger.e(TAG, "initUpdateListener :: Update Listner started")
        resetUpdateCacheData()
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            downloadStartedState = false
            clickOnUpdateEventFiredState = false

            Logger.i(TAG, "Is Flexible Update Allowed :: ${appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))}")
            Logger.i(TAG, "Is Immediate Update Allowed :: ${appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))}")
            Logger.i(TAG, "Update Priority is :: ${appUpdateInfo.updatePriority()}")
            Logger.i(TAG, "clientVersionStalenessDays :: ${appUpdateInfo.clientVersionStalenessDays()}")
            Logger.i(TAG, "App Update Availability :: ${appUpdateInfo.updateAvailability()}")
            Logger.i(TAG, "Client Staleness Date in ZK :: ${RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7)}")
            Logger.i(TAG, "IgnoreClientStaleness in ZK :: ${RunTimeVarsUtility.getBooleanRunTimeVar("ignore_client_staleness", false)}")
            Logger.i(TAG, "checkClientStalenessStatus is ::${checkClientStalenessStatus(appUpdateInfo)}")

            /*Flow to handle immediate and flexible flow*/
            if (appUpdateInfo.updateAvailability() == 2 && (FlavorManager.isRCPlaystoreFlavor() && checkClientStalenessStatus(appUpdateInfo) || FlavorManager.isReveriePlaystoreFlavor())) {
                // Any update_type value other than "immediate" or "flexible" matches no branch, so
                // nothing starts and no navigation event is sent.
                when (RunTimeVarsUtility.getStringRunTimeVar("update_type", "flexible")) {
                    "immediate" -> {
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                        Logger.e(TAG, "onSuccess :: Starting Immediate Update when user's staleness is more than required period...")
                    }
                    "flexible" -> {
                        // Flexible updates are only offered from the splash or lobby entry points.
                        // Other callers get the navigation event, so a splash or login flow is not
                        // left waiting.
                        if (mInitiationPoint.equals("splash", true) || mInitiationPoint.equals("lobby", true)) {
                            startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                            Logger.e(TAG, "onSuccess :: Starting Flexible Update when user's staleness is more than required period...")
                        } else {
                            sendDecideUserNavigationEvent()
                        }
                    }
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

                val eventName: String
                val eventId: String
                val eventUrl: String
                var typeOfUpdate = ""

                // A download still waiting for completeUpdate belongs to a flexible update.
                currentType = AppUpdateType.FLEXIBLE
                // currentType must not be -1 here, because sendUpdateBIEvents would otherwise drop
                // the "ps_download_complete" event.
                when (currentType) {
                    AppUpdateType.FLEXIBLE -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = "Flexibledownloaded"
                        typeOfUpdate = "flexible"
                    }
                    AppUpdateType.IMMEDIATE -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = "Immediatedownloaded"
                        typeOfUpdate = "immediate"
                    }
                    else -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = ""
                    }
                }
                sendUpdateBIEvents(eventName, eventId, eventUrl, typeOfUpdate)
                // The login screen gets a snackbar that does not block input; every other entry
                // point gets a modal dialog.
                if (mInitiationPoint.equals("reg_login_screen", true)) {
                    popupSnackBarForCompleteUpdate()
                } else {
                    popUpAlertDialog()
                }
            } else {
                // No update is available and none is pending, so the login or splash flow is told
                // to continue.
                if (mInitiationPoint.equals("reg_login_screen", true)) {
                    sendDecideUserNavigationEvent()
                }
                // Only a lobby check started by the user gets an answer back in Unity. The nested
                // result is sent as a JSON string inside the outer JSON.
                if (mInitiationPoint.equals("lobby", true) && isUserInitiated) {
                    val eventInfo: EventInfo = EventInfo("noUpdateAvailable")
                    val jsonObj = JSONObject()
                    jsonObj.put("isSuccess", true)
                    val resultObj = JSONObject()
                    resultObj.put("message", "Some other error")
                    jsonObj.put("result", resultObj.toString())
                    val unityEvent: PGEvent = PGEvent(eventInfo, jsonObj.toString(), EventInfo("na", "unity_native_callback"))
                    DynamicFeatureCommunicator.sendMessageToUnity(unityEvent)
                }
            }
        }

        // The same navigation fallback as the no-update branch, so a failed Play query cannot
        // stall the splash or login flow.
        appUpdateInfoTask.addOnFailureListener { exception ->
            Logger.i(TAG, "onFailure :: ${exception.message}")
            if (mInitiationPoint.equals("reg_login_screen", true)) {
                sendDecideUserNavigationEvent()
            }
            if (DynamicFeatureCommunicator.checkIfActivityUnity(mActivity) && isUserInitiated) {
                val errorMsg: String = "Sorry, we couldn't update the app. Please try again"
                val spannableMsg: Spannable = SpannableString(errorMsg)
                // The span end of 50 must stay within the message length; setSpan throws if it is
                // past the end of the text.
                spannableMsg.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 50, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                Toast.makeText(mActivity, spannableMsg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns true when enough time has passed to show the update prompt. For example, with the
     * default of 7 days and a dialog shown 3 days ago, it returns false.
     */
    private fun checkClientStalenessStatus(appUpdateInfo: AppUpdateInfo): Boolean {

        val lastTimeUpdateDialogWasShown = PreferenceManager.getInstance().lastUpdateDialogShownTime

        // A stored time of 0 means no dialog has been recorded; resetUpdateCacheData writes 0 when
        // the cached version name changes.
        if (lastTimeUpdateDialogWasShown > 0) {
            val timeDiff = System.currentTimeMillis() - lastTimeUpdateDialogWasShown
            Logger.e(TAG, "checkClientStalenessStatus :: Days Difference is :: ${TimeUnit.MILLISECONDS.toDays(timeDiff)}")

            if (TimeUnit.MILLISECONDS.toDays(timeDiff) < RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7))
                return false
        } else {
            // Play returns null when it has no staleness figure; the ignore_client_staleness flag
            // then decides the result by itself.
            val clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays()
                    ?: return RunTimeVarsUtility.getBooleanRunTimeVar("ignore_client_staleness", false)


            // The +1 shifts the threshold. With a limit of 7, a staleness of 6 gives 7, which is
            // not below 7, so the result is true; a staleness of 5 gives 6, so the result is
            // false.
            if (clientVersionStalenessDays + 1 < RunTimeVarsUtility.getIntRunTimeVar("client_max_staleness_days", 7))
                return false
        }
        return true
    }

    /**
     * Built from the activity, so it must run while that activity can still show windows.
     * Dismissing the dialog does not change the download, and the next info query will offer it
     * again.
     */
    private fun popUpAlertDialog() {
        val popupDialog = AlertDialog.Builder(mActivity)
        popupDialog.setCancelable(true)
        popupDialog.setMessage("The upgrade is downloaded. Please click Install to update your app!")
        popupDialog.setPositiveButton("Install") { dialog, _ ->
            sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update", "update_started", "flexible")
            // For a finished flexible download, completeUpdate makes Play install it and restart
            // the app.
            mAppUpdateManager.completeUpdate()
            dialog.cancel()
        }


        val alertDialog = popupDialog.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar visible until the user taps Install or it is dismissed.
     */
    private fun popupSnackBarForCompleteUpdate() {

        val snackbar = Snackbar.make(mParentLayout, "New app is ready!", Snackbar.LENGTH_INDEFINITE)

        val snackbarMsgColor = mActivity.resources.getColor(R.color.perm_text_color_red)
        // Assumes the Material snackbar view keeps its content layout as the first child; a
        // different layout would make this cast throw.
        val layout = (snackbar.view as android.view.ViewGroup).getChildAt(0) as SnackbarContentLayout
        val snackBarAction = layout.getActionView()
        snackBarAction.setTextColor(snackbarMsgColor)
        snackbar.setAction("Install") {
            sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update", "update_started", "flexible")
            mAppUpdateManager.completeUpdate()
        }

        snackbar.show()
    }

    /**
     * Launches the Play update UI with request code 11, which onActivityResult must match. It
     * records the flow type and saves the time it was shown, which checkClientStalenessStatus uses
     * to space out later prompts.
     */
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, @AppUpdateType appUpdateType: Int) {
        try {
            // A false return means Play started no flow. A splash screen is then told to continue,
            // because no activity result will arrive.
            if (!mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, mActivity, 11)) {
                if (DynamicFeatureCommunicator.checkIfRCSplashActivity(mActivity)) {
                    sendDecideUserNavigationEvent()
                }
                return
            }
            // currentType is set only after the call returns true without throwing. On
            // SendIntentException it goes back to -1, so later events from that attempt are
            // dropped.
            currentType = appUpdateType
            val eventName: String
            val eventId: String
            val eventUrl: String
            val typeOfUpdate: String
            when (appUpdateType) {
                AppUpdateType.FLEXIBLE -> {
                    eventName = "ps_flexible_update_popup_shown"
                    eventId = "ps_update_message_shown"
                    eventUrl = "update_started"
                    typeOfUpdate = "flexible"
                }
                AppUpdateType.IMMEDIATE -> {
                    eventName = "ps_immediate_update_popup_shown"
                    eventId = "ps_update_message_shown"
                    eventUrl = "update_started"
                    typeOfUpdate = "immediate"
                }
                else -> {
                    eventName = "Unknown"
                    eventId = "ps_update_message_shown"
                    eventUrl = "update_started"
                    typeOfUpdate = "immediate"
                }
            }
            sendUpdateBIEvents(eventName, eventId, eventUrl, typeOfUpdate)
            // Saved only after a flow really starts, so a failed launch does not postpone the next
            // prompt.
            PreferenceManager.getInstance().saveLastUpdateDialogShownTime(System.currentTimeMillis())
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            currentType = -1
        }
    }

    /**
     * Maps Play install states to analytics events. It runs for flows started here and for any
     * download this manager reports.
     */
    override fun onStateUpdate(state: InstallState) {
        Logger.e(TAG, "onStateUpdate ::  Download Update Status :: $state")
        when {
            // Together with onActivityResult's RESULT_OK branch, this sends the click event once,
            // whichever callback arrives first.
            state.installStatus() == InstallStatus.PENDING && !clickOnUpdateEventFiredState -> {
                clickOnUpdateEventFiredState = true
                when (currentType) {
                    AppUpdateType.FLEXIBLE -> sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", "flexibleUpdateAccepted", "flexible")
                    AppUpdateType.IMMEDIATE -> sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", "immediateUpdateAccepted", "immediate")
                }
            }
            state.installStatus() == InstallStatus.DOWNLOADING && !downloadStartedState -> {
                downloadStartedState = true

                val typeOfUpdate: String = when (currentType) {
                    AppUpdateType.FLEXIBLE -> "flexible"
                    AppUpdateType.IMMEDIATE -> "immediate"
                    else -> ""
                }

                sendUpdateBIEvents("ps_download_started", "ps_download_started", "download started", typeOfUpdate)
            }
            // Unlike the first two cases, this one has no guard, so each DOWNLOADED callback sends
            // the event and shows a prompt again.
            state.installStatus() == InstallStatus.DOWNLOADED -> {
                val eventName: String
                val eventId: String
                val eventUrl: String
                var typeOfUpdate: String

                when (currentType) {
                    AppUpdateType.FLEXIBLE -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = "Flexibledownloaded"
                        typeOfUpdate = "flexible"
                    }
                    AppUpdateType.IMMEDIATE -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = "Immediatedownloaded"
                        typeOfUpdate = "immediate"
                    }
                    else -> {
                        eventName = "ps_download_complete"
                        eventId = "ps_download_complete"
                        eventUrl = ""
                        typeOfUpdate = "immediate"
                    }
                }
                sendUpdateBIEvents(eventName, eventId, eventUrl, typeOfUpdate)
                // 0 is AppUpdateType.FLEXIBLE. A flexible download started from the login screen
                // gets the snackbar; all other cases get the dialog.
                if (currentType == 0 && mInitiationPoint.equals("reg_login_screen", true)) {
                    popupSnackBarForCompleteUpdate()
                } else {
                    popUpAlertDialog()
                }
            }
            state.installStatus() == InstallStatus.INSTALLING -> {
                val typeOfUpdate: String = when (currentType) {
                    AppUpdateType.FLEXIBLE -> "flexible"
                    AppUpdateType.IMMEDIATE -> "immediate"
                    else -> ""
                }
                sendUpdateBIEvents("ps_click_on_install", "ps_click_on_install_for_update", "install_started", typeOfUpdate)
            }
            // Once the install finishes, no more states are expected, so the listener is removed
            // here as well as in onDestroy.
            state.installStatus() == InstallStatus.INSTALLED -> {
                val typeOfUpdate: String = when (currentType) {
                    AppUpdateType.FLEXIBLE -> "flexible"
                    AppUpdateType.IMMEDIATE -> "immediate"
                    else -> ""
                }
                sendUpdateBIEvents("ps_installation_complete", "ps_installation_complete_for_update", "update_started", typeOfUpdate)
                mAppUpdateManager.unregisterListener(this)
            }
        }
    }

    /**
     * Clears the stored prompt time once after the cached version name changes, so staleness for
     * the new build falls back to Play's own figure.
     */
    private fun resetUpdateCacheData() {
        if (PreferenceManager.getInstance().lastCachedVersionName != "102.43") {
            PreferenceManager.getInstance().saveLastUpdateDialogShownTime(0)
            PreferenceManager.getInstance().lastCachedVersionName = "102.43"
        }
    }

    /**
     * The host activity must forward its results here. Only request code 11 from startUpdate is
     * handled, and any other code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Logger.d(TAG, "onActivityResult(): RESULT_CODE = $resultCode")

        if (requestCode == 11) {
            when (resultCode) {
                RESULT_OK -> {
                    // Skipped if onStateUpdate already sent the click event on PENDING for this
                    // attempt.
                    if (!clickOnUpdateEventFiredState) {
                        clickOnUpdateEventFiredState = true
                        var eventId = ""
                        var typeOfUpdate = ""
                        when (currentType) {
                            AppUpdateType.FLEXIBLE -> {
                                eventId = "flexibleUpdateAccepted"
                                typeOfUpdate = "flexible"
                            }
                            AppUpdateType.IMMEDIATE -> {
                                eventId = "immediateUpdateAccepted"
                                typeOfUpdate = "immediate"
                            }
                        }
                        sendUpdateBIEvents("ps_click_on_update", "ps_click_on_update", eventId, typeOfUpdate)
                    }
                }
                RESULT_CANCELED -> {
                    val eventId: String
                    val typeOfUpdate: String
                    when (currentType) {
                        AppUpdateType.FLEXIBLE -> {
                            eventId = "FlexibleUpdateCancelled"
                            typeOfUpdate = "flexible"
                        }
                        AppUpdateType.IMMEDIATE -> {
                            eventId = "ImmediateUpdateCancelled"
                            typeOfUpdate = "immediate"
                        }
                        else -> {
                            eventId = "Unknown"
                            typeOfUpdate = "Unknown"
                        }
                    }
                    sendUpdateBIEvents("ps_update_cancelled", "ps_update_cancelled", eventId, typeOfUpdate)
                }
            }
            // Any non-OK result, including Play's own failure codes, lets a splash screen continue
            // past the declined or failed update.
            if (resultCode != RESULT_OK) {
                if (DynamicFeatureCommunicator.checkIfRCSplashActivity(mActivity)) {
                    sendDecideUserNavigationEvent()
                    return
                }
            }
        }
    }

    /**
     * Posts the event with an empty JSON body on the app event bus; it is the only way this class
     * tells splash or login to go on.
     */
    private fun sendDecideUserNavigationEvent() {

        Logger.e(TAG, "sendDecideUserNavigationEvent :: Sending User Navigation...")
        val event = PGEvent(EventInfo("splash_user_navigation", "DYNAMIC_ON_BOARDING"), "{}", EventInfo("na", "na"))
        KrakenApplication.eventBus.postEvent(event)
    }

    /**
     * Drops the event and logs an exception to Crashlytics when no flow type is known. Every
     * typeOfUpdate other than "flexible", including "" and "Unknown", is tagged "immediate".
     */
    private fun sendUpdateBIEvents(eventName: String, eventId: String, eventUrl: String, typeOfUpdate: String) {
        if (currentType == -1) {
            Logger.e(TAG, "sendBIEvents :: Current Type is InAppUpdate class is -1 and still some event is fired. EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl :: Update Type :: $typeOfUpdate")
            CrashlyticsUtility.logException(Exception("Current Type is InAppUpdate class is -1 and still some event is fired. EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl :: Update Type :: $typeOfUpdate"))
            return
        }
        val metaData = if (typeOfUpdate == "flexible") {
            updateMetadataJsonUpgradeType(getInitialMetadataJson(), "flexible")
        } else {
            updateMetadataJsonUpgradeType(getInitialMetadataJson(), "immediate")
        }
        NativeUtil.trackEvents(eventName, eventId, eventUrl, metaData.toString())
        Logger.i(TAG, "sendUpdateBIEvents :: BI Event Fired - Current Type :: $currentType EventName :: $eventName EventId :: $eventId Event Url :: $eventUrl MetaData :: $metaData")
    }

    /**
     * Mutates and returns the same object, so the caller's JSON gains the "type_of_upgrade" field.
     */
    private fun updateMetadataJsonUpgradeType(jsonObject: JSONObject, upgradeType: String): JSONObject {
        try {
            jsonObject.put("type_of_upgrade", upgradeType)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return jsonObject
    }

    /**
     * If initialMetadata is not valid JSON, an empty object is returned and the event is still
     * sent without its initial fields.
     */
    private fun getInitialMetadataJson(): JSONObject {
        var jsonObject: JSONObject = JSONObject()

        try {
            jsonObject = JSONObject(initialMetadata)
            jsonObject.put("initiation_point", mInitiationPoint)
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return jsonObject
    }


    /**
     * The host should call this when the activity is destroyed so no later install states reach
     * this instance.
     */
    fun onDestroy() {
        mAppUpdateManager.unregisterListener(this)
    }

}
