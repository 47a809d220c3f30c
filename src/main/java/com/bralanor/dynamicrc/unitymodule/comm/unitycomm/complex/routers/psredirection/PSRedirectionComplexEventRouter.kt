/*
 * Sends the user to the store listing of the running app: route matches the event name, and
 * redirectToPSApp reads the app's own package name, logs it and passes it to
 * NativeUtil.redirectUserToPlayStore.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.psredirection

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent

class PSRedirectionComplexEventRouter internal constructor() : ComplexEventRouter {

    companion object {
        private const val TAG = "PSRedirectionComplexEVRouter"
        val supportedEvents = listOf("redirectToPlayStoreApp")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Names outside supportedEvents fall through this when, which has no else, and are
        // ignored; no reply is sent for any event.
        when (pgEvent.eventData.name) {
            "redirectToPlayStoreApp" -> redirectToPSApp()
        }
    }

    private fun redirectToPSApp() {
        try {
            val pkgName = KrakenApplication.getApplicationContext().packageName
            Logger.d(TAG, "Redirecting user to $pkgName on PS ..")
            NativeUtil.redirectUserToPlayStore(pkgName)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed redirection to PS app!")
        }
    }
}
