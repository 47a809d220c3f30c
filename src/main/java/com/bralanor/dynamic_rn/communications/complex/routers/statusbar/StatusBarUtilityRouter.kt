package com.bralanor.dynamic_rn.communications.complex.routers.statusbar

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

/**
 * Complex event router for handling messages sent to native from RN.
 */
class StatusBarUtilityRouter : ComplexEventRouter {

    /**
     * Only SET_STATUS_BAR_COLOR is handled; any other event name returns without a reply.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name == "SET_STATUS_BAR_COLOR") {
            Logger.e(TAG, "SET_STATUS_BAR_COLOR v<>")
            try {
                val jsonObject = JSONObject(pgEvent.payloadInfo)
                val mColor = jsonObject.optString(COLOR_VAR)
                val currentActivity = KrakenApplication.getCurrentActivity()
                // If the current activity is not an RNActivity nothing is changed, and the reply
                // below still reports success.
                if (currentActivity is RNActivity) {
                    // Window changes must run on the main thread, so the update is posted there
                    // whatever thread calls route. The color is parsed here first so that the catch
                    // below covers it along with JSON parsing and posting.
                    val parsedColor = Color.parseColor(mColor)
                    Handler(Looper.getMainLooper()).post {
                        val window = currentActivity.window

                        // statusBarColor takes effect only when the window draws the system bar
                        // backgrounds itself.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.statusBarColor = parsedColor

                    }
                }
                // A missing callbackData falls back to an empty EventInfo, so a reply is always
                // sent.
                val metaData = pgEvent.callbackData ?: EventInfo()
                commInterface.onRouterResponse(PGEvent(metaData,"{\"isSuccess\":true, \"result\":\"true\"}",pgEvent.eventData),true, true)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "Error in SET_STATUS_BAR_COLOR: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)

                val metaData = pgEvent.callbackData ?: EventInfo()
                commInterface.onRouterResponse(PGEvent(metaData,"{\"isSuccess\":false, \"result\":\"false\"}", pgEvent.eventData),false, true)
            }
            return

        }
    }

    companion object {
        /**
         * Add tag to filter this router's logs in logcat
         */
        const val TAG = "LogoutComplexEventRouter"

        const val COLOR_VAR = "color"
        /**
         * Add the events supported by this event router. For an Complex Layer comm interface to call this router, the unique pgEvent bus event name should be present in PgEvent received from complex, for some other cases we use type instead
         */
        val supportedEvents: List<String> = listOf(
            "SET_STATUS_BAR_COLOR"
        )
    }

}
