/*
 * Restarts the app when it is routed a RESTART_APP event. It builds the launch intent for its own
 * package and starts it as a new root task. It then ends the process with exit code 0. No response
 * is sent back through commInterface, and any exception is only logged under TAG.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.restartapp

import android.content.Intent
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent

class RestartAppComplexEventRouter : ComplexEventRouter {

    private fun restartApp() {
        try {
            val intent =
                KrakenApplication.getApplicationContext().packageManager.getLaunchIntentForPackage(
                    KrakenApplication.getApplicationContext().packageName
                )
            // makeRestartActivityTask clears the existing task so the launch activity starts at
            // its root.
            val mainIntent = Intent.makeRestartActivityTask(intent?.component)
            KrakenApplication.getApplicationContext().startActivity(mainIntent)
            // The process exits right after startActivity, so on success nothing after this call
            // runs.
            Runtime.getRuntime().exit(0)
        } catch (ex: Exception) {
            Logger.e(TAG, "RESTART_APP failed with exception -> ${ex.message}")
            ex.printStackTrace()
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "RESTART_APP" -> {
                // Other event names are ignored without logging.
                Logger.d(TAG, "RESTART_APP")
                restartApp()
            }
        }
    }

    companion object {
        const val TAG = "RestartAppComplex"
        val supportedEvents: List<String> = listOf(
            "RESTART_APP"
        )
    }
}
