/*
 * Decides whether the pending deep link held in DeepLinkRepository fits the current activity,
 * hands it to a router built by RouterFactory, and clears the stored data once the matching kind
 * of screen has consumed it. The object keeps no state of its own, and all deep link data is read
 * from and cleared in DeepLinkRepository. route does not check that data is available, so
 * isDeepLinkRoutingNeeded is the check to run before it.
 */
package com.bralanor.coregame.common.utility.general

import android.app.Activity
import android.content.Context
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.router.RouterFactory
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

object RoutingManager {

    const val TAG : String = "RoutingManager"

    /**
     * Returns true only when deep links are not being discarded, repository data exists, the
     * stored type is non-null and that type suits the given activity. The checks run in that order
     * and stop at the first one that fails.
     */
    fun isDeepLinkRoutingNeeded(activity: Activity): Boolean {
        Logger.d(TAG, "isDeepLinkRoutingNeeded")
        if (NativeUtil.isDeepLinkToBeDiscarded()) {
            return false
        }
        if (!DeepLinkRepository.isDeepLinkDataAvailable()) {
            return false
        }
        val type = DeepLinkRepository.getType()
        return (type != null
                && isValidDeepLinkTypeForCurrentScreen(activity, type))
    }

    /**
     * The listed types are accepted on a Unity or RN activity, and RESET_PASSWORD only on the RC
     * login activity. Every other type is rejected, so MYC on the RC login activity yields false.
     */
    private fun isValidDeepLinkTypeForCurrentScreen(activity: Activity, type: DeepLinkRouteType): Boolean {
        when (type) {
            DeepLinkRouteType.UPGRADE,
            DeepLinkRouteType.ADD_CASH,
            DeepLinkRouteType.APK_PS_MIGRATION,
            DeepLinkRouteType.WEB_VIEW_FULL_SCREEN,
            DeepLinkRouteType.WEB_VIEW_OVERLAY,
            DeepLinkRouteType.NEW_GEO_TUTORIAL,
            DeepLinkRouteType.NEW_GEO_DEMO,
            DeepLinkRouteType.LOBBY,
            DeepLinkRouteType.MYC,
            DeepLinkRouteType.ROYAL_ENTRY -> {
                return DynamicFeatureCommunicator.checkIfActivityUnity(activity)
                        || DynamicFeatureCommunicator.checkIfRNActivity(activity)
            }
            DeepLinkRouteType.RESET_PASSWORD -> {
                return DynamicFeatureCommunicator.checkIfRCLoginActivity(activity)
            }
            else -> return false
        }
    }

    fun isLocationPermissionRequired(): Boolean {
        return DeepLinkRepository.isLocationPermissionRequired()
    }

    /**
     * The location-permission flag is always reset. The rest of the data is cleared only on the
     * screen that consumes the type: an RN activity for MYC, or a Unity activity for any other
     * type, a null type included.
     */
    fun clearDeepLinkData() {
        DeepLinkRepository.setLocationPermissionRequired(false)
        val deepLinkRouteType = DeepLinkRepository.getType()
        val currentActivity = KrakenApplication.getCurrentActivity()
        // With no current activity the stored link is kept, apart from the permission flag already
        // reset above.
        if (currentActivity == null) return
        if ((DynamicFeatureCommunicator.checkIfRNActivity(currentActivity) && deepLinkRouteType == DeepLinkRouteType.MYC)
            || (deepLinkRouteType != DeepLinkRouteType.MYC && DynamicFeatureCommunicator.checkIfActivityUnity(
                currentActivity
            ))
        ) {
            DeepLinkRepository.clearDeepLinkData()
        }
    }

    fun route(context: Context) {
        Logger.e(TAG, "route :: Routing Deeplink...")
        val deepLinkRouteType = DeepLinkRepository.getType()
        Logger.d(TAG, deepLinkRouteType.toString())

        // When the factory yields no router, nothing is routed, but the clearing logic below still
        // runs.
        val router = RouterFactory().createRouter(deepLinkRouteType)
        // The router gets only a weak reference, so holding it does not keep the activity from
        // being collected.
        val weakContext: WeakReference<Context> = WeakReference<Context>(context)
        if (router != null) {
            router.dlSource = DeepLinkRepository.getDlSource()
        }
        router?.route(DeepLinkRepository.getInferredUri(), weakContext)

        // The context must be an Activity, because this unchecked cast throws ClassCastException
        // for an application context.
        val activity = context as Activity
        // This is the same consumption rule as clearDeepLinkData, but it is applied to the passed
        // activity instead of the current one. On any other screen the data stays in the
        // repository.
        if (DynamicFeatureCommunicator.checkIfRNActivity(activity) && deepLinkRouteType == DeepLinkRouteType.MYC) {
            // Clear deep link data when it is consumed by a RN screen
            DeepLinkRepository.clearDeepLinkData()
        } else if ((deepLinkRouteType != DeepLinkRouteType.MYC) &&
            DynamicFeatureCommunicator.checkIfActivityUnity(activity)
        ) {
            // Clear deep link data when it is consumed by a Unity screen
            DeepLinkRepository.clearDeepLinkData()
        }
    }
}
