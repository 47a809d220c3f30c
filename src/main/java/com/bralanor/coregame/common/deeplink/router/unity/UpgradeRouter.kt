/*
 * Triggers an update check from a deeplink by posting a user-initiated checkForUpdate event on the
 * application event bus. It then logs a deepLinking/landedOnIntendedScreen analytics event tagged
 * APP_UPGRADE_OVERLAY.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import java.lang.ref.WeakReference

class UpgradeRouter : Router() {

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (!ConnectionStatusReceiver.isConnected()) {
            handleInternetDisconnected(weakReference)
            // Returning here means offline deeplinks neither post the event nor log analytics.
            return
        }
        KrakenApplication.getEventBus().postEvent(PGEvent(
            EventInfo("checkForUpdate", "unity_native_callback"),
            JSONObject().apply { put("isUserInitiated", true) }.toString(),
            EventInfo("na", "na")
        ))
        // Tracked right after posting, without waiting for the update check's outcome; the URI
        // goes in metadata3.
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "view_displayed",
            "deepLinking/landedOnIntendedScreen",
            "",
            metadata3 = uri.toString(),
            metadata9 = "APP_UPGRADE_OVERLAY"
        )
    }

    companion object {
        const val TAG = "UpgradeRouter"
    }
}
