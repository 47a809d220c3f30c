/*
 * Sends analytics events to Firebase Analytics through the application context, getting the
 * Firebase instance again on every call. Section and action pairs flow from logAnalytics through
 * the three-argument logCustomEvent into the two-argument one, which logs and sends. Login,
 * sign-up, view-item and select-content events go straight to Firebase with fixed names. Deposit
 * events go to Firebase and, unless a flavor and runtime flag turn it off, also to the AppsFlyer
 * controller.
 */
package com.bralanor.coregame.common.utility.analytics.firebase

import android.app.Activity
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.firebase.analytics.FirebaseAnalytics


object FirebaseAnalyticsUtility {
    const val TAG = "FirebaseAnalytics"

    /**
     * The event is named by joining the section and action with an underscore, so "Lobby" and
     * "Open" give "Lobby_Open", and both values are also sent as parameters.
     */
    fun logAnalytics(section: String, action: String) {
        val bundle = Bundle()
        bundle.putString("Section", section)
        bundle.putString("Action", action)
        logCustomEvent(section, action, bundle)
    }

    fun logCustomEvent(section: String, action: String, parameters: Bundle?) {
        logCustomEvent("${section}_$action", parameters);
    }

    /**
     * Every generic event passes through here; a null bundle sends the event with no parameters.
     */
    fun logCustomEvent(customEventName: String, bundle: Bundle?) {
        Logger.d("FirebaseAnalytics", "logCustomEvent---> customEventName:: $customEventName ---- parameters:: $bundle")
        FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).logEvent(customEventName, bundle)
    }

    /**
     * Only the Firebase event name depends on isFirstDeposit: first_deposit or repeat_deposit.
     */
    fun logEventAddCash(isFirstDeposit: Boolean, currency: String, value: Double, intendedCowAmount: Double?, actualCowAmount: Double?, wtdAmount: Double?) {
        val event_name = if (isFirstDeposit) "first_deposit" else "repeat_deposit"
        Logger.d(
            "$TAG",
            "isFirstDeposit $isFirstDeposit, currency $currency, value $value, intendedCowAmount $intendedCowAmount, actualCowAmount $actualCowAmount, wtdAmount $wtdAmount"
        )

        val bundle = Bundle()
        bundle.putString("currency", currency)
        bundle.putDouble("value", value)

        bundle.run {
            // Null amounts are left out of the bundle rather than sent as zero.
            intendedCowAmount?.let { this.putDouble("intendedCowAmount", it.toDouble()) }
            actualCowAmount?.let { this.putDouble("actualCowAmount", it.toDouble()) }
            wtdAmount?.let { this.putDouble("wtdAmount", it.toDouble()) }
        }

        val isMECFlavor = FlavorManager.isAnyMECFlavor()
        // The condition reduces to "not an MEC flavor, or the runtime var is false" (false is
        // passed as its default), so AppsFlyer is skipped only for MEC flavors with
        // disableAppsflyerAddCashEvents set.
        if (!isMECFlavor || (isMECFlavor && !RunTimeVarsUtility.getBooleanRunTimeVar(
                "disableAppsflyerAddCashEvents", false)
            )
        ) {
            val map: HashMap<String, Any> = HashMap()
            map["af_revenue"] = value
            map["af_currency"] = currency
            // The AppsFlyer map tags the deposit as "ftd" or "rd", and its event name is
            // af_purchase or repeat_purchase.
            map["deposit_type"] = if (isFirstDeposit) "ftd" else "rd"

            intendedCowAmount?.let { map.put("intendedCowAmount", it.toDouble()) }
            actualCowAmount?.let { map.put("actualCowAmount", it.toDouble()) }
            wtdAmount?.let { map.put("wtdAmount", it.toDouble()) }

            AppsFlyerUtilityController.sendEvent(if (isFirstDeposit) "af_purchase" else "repeat_purchase", map)
        }

        // The Firebase event is logged whether or not the AppsFlyer branch ran.
        logCustomEvent(event_name, bundle)
    }

    fun logEventLogin(method: String?) {
        val bundle = Bundle()
        bundle.putString("method", method)
        // Sent directly to Firebase, bypassing the debug log in logCustomEvent.
        FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).logEvent("login", bundle)
    }

    fun logEventViewItem(itemId: String?, itemName: String?, category: String?, parameters: Bundle) {
        // Writes into the caller's bundle, overwriting any existing values for these keys.
        parameters.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category)

        FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).logEvent("view_item", parameters)
    }

    fun logEventSelectContent(itemId: String?, itemName: String?, type: String?, parameters: Bundle) {
        parameters.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        parameters.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)

        FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).logEvent("select_content", parameters)
    }

    fun logEventSignUp(method: String?) {
        val bundle = Bundle()
        bundle.putString("method", method)
        FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).logEvent("sign_up", bundle)
    }

    /**
     * The screen is set only when an activity is given, but the view_item event with category
     * "Screen" is logged every time, so each screen change also counts as an item view.
     */
    fun setCurrentScreen(currentActivity: Activity?, screenName: String?, screenClassOverride: String?) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext())
        currentActivity?.let {
            firebaseAnalytics.setCurrentScreen(it, screenName, screenClassOverride)
        }

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName)

        firebaseAnalytics.logEvent("view_item", bundle)
    }

    fun setUserProperty(name: String?, value: String?) {
        // A null name skips the update; a null value is passed through to Firebase.
        if (name != null) {
            // Queue the user property update on the analytics client
            FirebaseAnalytics.getInstance(KrakenApplication.getApplicationContext()).setUserProperty(name, value)
        }
    }
}
