package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import java.lang.ref.WeakReference

class ApkPsMigrationRouter : Router() {

    private val TAG = "ApkPsMigrationRouter"

    /**
     * Scenario :: Launching PS app Deeplinks from Non-PS app Deeplinks
     * Action :: If non-ps deeplink is triggered and the ps app is installed on the device. Launches PS app on the device.
     * If ps app is not installed on the device, redirects the user to play store.
     */
    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Log.e(TAG, "route :: Routing user to the PS app or to Playstore")

        if (FlavorManager.isRCPrimaryFlavor()) {
            val psAppIntent = NativeUtil.getRummyPsIntent(KrakenApplication.getApplicationContext())
            Log.e(TAG, "route :: PS App is Available? :: $psAppIntent")

            if (psAppIntent != null) {
                psAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                var psAppLaunched = false
                for (activity in KrakenApplication.getActivityStack()) {
                    if (activity.isFinishing.not()) {
                        if (!psAppLaunched) {
                            activity.startActivity(psAppIntent)
                            psAppLaunched = true
                            Log.e(TAG, "route :: PS App launched from Non-PS app...")
                        }
                        activity.finishAndRemoveTask()
                    }
                }

            } else {
                NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy")
                Log.e(TAG, "route :: Redirecting user to Playstore....")
            }
        }
    }
}
