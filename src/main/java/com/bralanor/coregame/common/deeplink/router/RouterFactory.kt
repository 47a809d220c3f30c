/*
 * Maps a deep-link route type to a new router instance, so each call gets its own router with its
 * own dlSource field. MYC is the only type served from the rn package; every other listed type
 * uses a router from the unity package. A null route, or any type without a branch, yields null,
 * so callers must check the result before calling route.
 */
package com.bralanor.coregame.common.deeplink.router

import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.router.rn.MECRouter
import com.bralanor.coregame.common.deeplink.router.unity.ApkPsMigrationRouter
import com.bralanor.coregame.common.deeplink.router.unity.ConfirmEmailRouter
import com.bralanor.coregame.common.deeplink.router.unity.LobbyRouter
import com.bralanor.coregame.common.deeplink.router.unity.NewGeoDemoRouter
import com.bralanor.coregame.common.deeplink.router.unity.NewGeoTutorialRouter
import com.bralanor.coregame.common.deeplink.router.unity.ResetPasswordRouter
import com.bralanor.coregame.common.deeplink.router.unity.RoyalEntryRouter
import com.bralanor.coregame.common.deeplink.router.unity.UpgradeRouter
import com.bralanor.coregame.common.deeplink.router.unity.WebViewFullScreenRouter
import com.bralanor.coregame.common.deeplink.router.unity.WebViewOverlayRouter
import com.bralanor.coregame.common.deeplink.router.unity.addcash.AddCashRouter
import com.bralanor.coregame.common.utility.log.Logger

class RouterFactory {
    companion object { const val TAG = "RouterFactory" }
    /**
     * The else branch covers both a null argument and any enum value not listed above; it logs and
     * returns null rather than throwing.
     */
    fun createRouter(route: DeepLinkRouteType?) : Router? {
        return when (route) {
            // MECRouter picks its target by testing the top activity with checkIfRNActivity and
            // checkIfActivityUnity, so this one type can reach two different bridges.
            DeepLinkRouteType.MYC -> {
                MECRouter()
            }
            DeepLinkRouteType.RESET_PASSWORD -> {
                ResetPasswordRouter()
            }
            DeepLinkRouteType.ADD_CASH -> {
                AddCashRouter()
            }
            DeepLinkRouteType.ROYAL_ENTRY -> {
                RoyalEntryRouter()
            }
            DeepLinkRouteType.NEW_GEO_DEMO -> {
                NewGeoDemoRouter()
            }
            DeepLinkRouteType.NEW_GEO_TUTORIAL -> {
                NewGeoTutorialRouter()
            }
            DeepLinkRouteType.WEB_VIEW_OVERLAY -> {
                WebViewOverlayRouter()
            }
            DeepLinkRouteType.WEB_VIEW_FULL_SCREEN -> {
                WebViewFullScreenRouter()
            }
            DeepLinkRouteType.LOBBY -> {
                LobbyRouter()
            }
            DeepLinkRouteType.UPGRADE -> {
                UpgradeRouter()
            }
            DeepLinkRouteType.CONFIRM_EMAIL -> {
                ConfirmEmailRouter()
            }
            DeepLinkRouteType.APK_PS_MIGRATION -> {
                ApkPsMigrationRouter()
            }

            else -> {
                Logger.d(TAG, "Router Not Found")
                null
            }
        }
    }
}
