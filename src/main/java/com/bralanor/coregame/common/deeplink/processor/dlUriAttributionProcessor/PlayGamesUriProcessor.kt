package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil

/**
 * Links on the app's own domains (the hosts the deep-link processors serve) need no attribution
 * lookup: the receipt is tracked and the link goes straight to the deep-link handling.
 */
class PlayGamesUriProcessor(context: Context, deeplinkCallbackListener: DeeplinkCallbackListener) :
    DeepLinkAttributionProcessor(context, deeplinkCallbackListener) {

    override fun matches(deeplinkUri: Uri): Boolean {
        return isHostInDomain(deeplinkUri, "cardgames.example") || isHostInDomain(deeplinkUri, "fantasysports.example")
    }

    override fun process(deeplinkUri: Uri, source: String?) {
        val dlSource = deeplinkCallbackListener.deepLinkIntent?.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/pgDeepLinkReceived",
            "",
            null,
            null,
            deeplinkUri.toString(),
            dlSource,
            source
        )
        deeplinkCallbackListener.handleDeeplink(deeplinkUri, source)
    }
}
