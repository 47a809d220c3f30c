/*
 * Opens another installed app on request and reports what happened. launchPackage tries the
 * package's launcher intent, which is turned into an ACTION_VIEW of the deep link when one is
 * given. If that fails it can fall back to a store page, and otherwise it reports that no intent
 * was found. Every return path, including the catch, builds its reply with sendCallbackResponse,
 * and route wraps that string into a callback event. Outcomes for a non-blank package send an
 * "nae" analytics event naming where the user went, except a store redirect that failed.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.launchpackage

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONException
import org.json.JSONObject

class LaunchPackageComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name == "LAUNCH_PACKAGE") {
            val response = launchPackage(pgEvent.payloadInfo)
            // The reply goes to the event's callbackData, or to "na" info if there is none. The
            // original eventData is attached as the third field.
            val callbackEvent = PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), response, pgEvent.eventData)
            commInterface.onRouterResponse(callbackEvent, false, true)
        }
    }

    /**
     * Every exception is caught inside, so callers get a failure JSON and not a throw.
     */
    @Throws(JSONException::class)
    private fun launchPackage(payloadInfo: String): String {
        try {
            Logger.d(TAG, "launchPackage:: payloadInfo = $payloadInfo")
            val payloadObj = JSONObject(payloadInfo)
            val packageName: String = payloadObj.optString("package_name")
            val shouldLaunchPS: Boolean = payloadObj.optBoolean("launch_ps_install_page")
            // optString gives "" for missing keys, so absent fields count as blank.
            val dynamicDeepLinkUrl: String = payloadObj.optString(DEEPLINK_DATA)
            val eventName: String = payloadObj.optString(EVENT_NAME)
            if (!packageName.isBlank()) {
                val context = KrakenApplication.getApplicationContext()
                // Returns null when the package is not installed or has no launcher activity.
                val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    // A deep link replaces the intent's data and action, so the target opens that
                    // URI instead of its default screen.
                    if (!dynamicDeepLinkUrl.isBlank()) {
                        intent.data = Uri.parse(dynamicDeepLinkUrl)
                        intent.action = Intent.ACTION_VIEW
                        Logger.d(TAG, "dl = $dynamicDeepLinkUrl and uri = ${Uri.parse(dynamicDeepLinkUrl)}")
                    }
                    context.startActivity(intent)
                    sendNaeEvent(eventName, APP_OPEN)
                    // Produces
                    // {"isSuccess":true,"result":{"isAppLaunched":true,"isPsPageLaunched":false},"errorMsg":""}.
                    return sendCallbackResponse(true, true)
                }
                if (shouldLaunchPS) {
                    val isUserLaunchedToPS: Boolean = NativeUtil.redirectUserToPlayStore(packageName)
                    if (isUserLaunchedToPS) {
                        sendNaeEvent(eventName, PLAYSTORE)
                    }
                    // isSuccess and isPsPageLaunched both mirror whether the redirect happened,
                    // and analytics fires only when it did.
                    return sendCallbackResponse(isUserLaunchedToPS, false, isUserLaunchedToPS)
                }
                // Neither launch nor store redirect was possible, so analytics records
                // landing_page and the reply carries error_intent_not_found.
                sendNaeEvent(eventName, LANDING_PAGE)
                return sendCallbackResponse(false, false, false, error_intent_not_found)
            }
            // A blank package name sends no analytics event.
            return sendCallbackResponse(false, false, false, error_empty_pkg)
        } catch (exception: Exception) {
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(exception)
            // A null exception message becomes the string "null".
            return sendCallbackResponse(false, false, false, exception.message.toString())
        }
    }

    private fun sendNaeEvent(eventName: String, migratedTo: String) {
        Logger.d(TAG, "sendNaeEvent:: eventName = $eventName and migratedTo = $migratedTo")
        // A fresh controller is created on each call. connection_type is set as a persistent param
        // before the event is sent.
        val analyticsController = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
        analyticsController.setPersistantParam("connection_type", JsonUtility.getNetworkType(KrakenApplication.getApplicationContext()))
        val bundle = Bundle()
        bundle.putString("migrated_to", migratedTo)
        bundle.putLong("appSwitchClickTime", System.currentTimeMillis())
        analyticsController.sendEventWithBundle(eventName, bundle)
    }

    /**
     * The defaults let callers pass only the flags that differ from false. The result object
     * always holds both launch flags, even on failure.
     */
    private fun sendCallbackResponse(
        isSuccess: Boolean,
        isAppLaunched: Boolean = false,
        isPsPageLaunched: Boolean = false,
        errorMessage: String = ""
    ): String {
        return JSONObject().apply {
            put("isSuccess", isSuccess)
            put("result", JSONObject().apply {
                put("isAppLaunched", isAppLaunched)
                put("isPsPageLaunched", isPsPageLaunched)
            })
            put("errorMsg", errorMessage)
        }.toString()
    }

    companion object {
        const val PLAYSTORE = "playstore"
        const val APP_OPEN = "app_open"
        const val LANDING_PAGE = "landing_page"
        const val EVENT_NAME = "eventName"
        val supportedEvents: List<String> = listOf("LAUNCH_PACKAGE")
        const val error_empty_pkg = "empty package name"
        const val error_intent_not_found = "launcher intent not found"
        const val DEEPLINK_DATA = "deeplinkData"
        val TAG: String = LaunchPackageComplexEventRouter::class.java.name
    }
}
