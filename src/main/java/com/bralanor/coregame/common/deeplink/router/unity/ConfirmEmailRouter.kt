/*
 * Opens a chooser of mail apps with a drafted validation email when the device is online, and
 * otherwise hands off to the shared disconnected handling; the incoming URI is only logged.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

/**
 * This class represent the mechanism to redirect the user to email client predefined with draft
 * of format: Subject: 'Email Validation'
 * To: the email validation address
 */
class ConfirmEmailRouter : Router() {

    private fun emailValidation() {
        // The subject is percent-encoded so its space survives inside the mailto URI.
        val uri = StringBuilder("mailto:emailvalidation@support.example?subject=").append(Uri.encode("Email Validation")).toString()
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        sendIntent.data = Uri.parse(uri)
        // If no activity is current, the chooser is not shown and nothing else happens.
        val activity = KrakenApplication.getCurrentActivity()
        activity?.startActivity(Intent.createChooser(sendIntent, "Send email"))
    }

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        // Connectivity is checked before any intent is built.
        if (ConnectionStatusReceiver.isConnected()) {
            emailValidation()
        } else {
            handleInternetDisconnected(weakReference)
        }
    }

    companion object {
        const val TAG = "ConfirmEmailRouter"
    }
}
