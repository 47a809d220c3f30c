/*
 * Sets up a no-internet dialog for a LogicHelper. The extension registers a network observer on
 * the lifecycle bus and returns an Action that builds and shows a dialog that cannot be cancelled.
 * When connectivity comes back while that dialog is showing, onConnect runs and the dialog is
 * dismissed. The dialog's refresh button runs retryAction and its cancel button finishes the
 * activity's task affinity. The top-level wrapper exposes the same function to Java.
 */
package com.cynelix.phone_wallpapers

import android.app.AlertDialog
import android.content.Context

import com.wppiotrek.android.logic.eventbus.SafeLifecycleBus
import com.wppiotrek.android.modern.logic.LogicHelper
import com.wppiotrek.operators.actions.Action

import pl.wppiotrek.network.configureNetworkStateObserver

fun LogicHelper.getNoInternetActionAndObserver(
    safeLifecycleBus: SafeLifecycleBus,
    onConnect: Action,
    retryAction: Action
): Action {

    // Gives null when there is no context, so the returned action then shows nothing.
    val createDialog: (Context?) -> AlertDialog? = { context ->
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.toast_no_internet_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.menu_refresh) { _, _ -> retryAction.execute() }
                .setNegativeButton(R.string.dialog_btn_cancel) { _, _ -> activity?.finishAffinity() }
                .create()
        }
    }

    // Shared by the returned action and the connected callback; each run of the returned action
    // replaces it with a new dialog.
    var noInternetDialog: AlertDialog? = null

    val onDisconnectedAction = Action { }

    configureNetworkStateObserver(
        logicHelper = this,
        safeLifecycleBus = safeLifecycleBus,
        connectedAction = Action {
            // Connect events while no dialog is showing are ignored, so onConnect fires only after
            // the user has seen the dialog.
            if (noInternetDialog != null && noInternetDialog?.isShowing == true) {
                onConnect.execute()
                // Any exception from dismiss is swallowed, so the connect callback always
                // completes.
                try {
                    noInternetDialog?.dismiss()
                } catch (e: Exception) {
                }
            }
        },
        disconnectedAction = onDisconnectedAction
    )

    return Action {
        activity?.let { currentActivity ->
            noInternetDialog = createDialog(currentActivity)
            // The dialog is built either way, but it is shown only while the activity is not
            // finishing.
            if (!currentActivity.isFinishing) {
                noInternetDialog?.show()
            }
        }
    }
}

@JvmName("getNoInternetActionAndObserverFor")
fun getNoInternetActionAndObserver(logicHelper: LogicHelper, safeLifecycleBus: SafeLifecycleBus, onConnect: Action, retryAction: Action) =
    logicHelper.getNoInternetActionAndObserver(safeLifecycleBus, onConnect, retryAction)
