/*
 * Opens system screens from the current activity: it quits the app, opens the dialer with a number
 * and opens a mail app with a recipient. Each intent launcher catches any failure and logs it to
 * Logger and CrashlyticsUtility instead of letting it propagate. Failures include a missing
 * current activity or no app that can handle the intent.
 */
package com.bralanor.dynamicrc.unitymodule.util.navigation

import android.content.Intent
import android.net.Uri

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

import kotlin.system.exitProcess

object NavigationUtility {

    private const val TAG = "NavigationUtility"

    /**
     * Clears the forceCrash runtime variable, closes the current task's activities and then ends
     * the process. If there is no current activity, the !! throws before exitProcess is reached,
     * and nothing here catches it.
     */
    fun quitOnBackPressButton() {
        Logger.d(TAG, "quitOnBackPressButton")

        KrakenApplication.updateRuntimeVar("forceCrash", false)
        KrakenApplication.getCurrentActivity()!!.finishAffinity()
        exitProcess(0)
    }

    fun startCallIntent(mobileNum: String) {
        try {
            val currentActivity = KrakenApplication.getCurrentActivity()!!

            // ACTION_DIAL only fills the dialer with the number, so the user still has to place
            // the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:$mobileNum")
            currentActivity.startActivity(callIntent)
        } catch (ex: Exception) {
            Logger.e(TAG, "startCallIntent :: Crashing when starting call Intent for mobile number as :: $mobileNum")
            CrashlyticsUtility.logException(ex)
        }
    }

    fun startEmailIntent(mailId: String) {
        try {
            val currentActivity = KrakenApplication.getCurrentActivity()!!

            // ACTION_SENDTO with a mailto: URI limits the handlers to apps that deal with email.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:$mailId")
            currentActivity.startActivity(emailIntent)
        } catch (ex: Exception) {
            Logger.e(TAG, "startEmailIntent :: Crashing when starting email Intent for email Id as :: $mailId")
            CrashlyticsUtility.logException(ex)
        }
    }

    fun startEmailValidationIntent(mailId: String) {
        try {
            val currentActivity = KrakenApplication.getCurrentActivity()!!
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            // The recipient and subject are fixed. Uri.encode turns the space in the subject into
            // %20 so the mailto URI stays well formed.
            emailIntent.data = Uri.parse("mailto:emailvalidation@mail.example?subject=" + Uri.encode("Email Validation"))
            currentActivity.startActivity(emailIntent)
        } catch (ex: Exception) {
            Logger.e(TAG, "startEmailValidationIntent :: Crashing when starting email Intent for email Id as :: $mailId")
            CrashlyticsUtility.logException(ex)
        }
    }
}
