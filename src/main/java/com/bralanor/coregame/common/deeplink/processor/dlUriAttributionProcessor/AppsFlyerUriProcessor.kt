package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri
import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil

/**
 * AppsFlyer OneLink links are resolved by AppsFlyer: the intent is handed to the SDK, whose
 * deep-link callback (DeepLinkAttributionListener.onDeepLinking) then passes the resolved
 * deep_link_value to handleDeeplink.
 */
class AppsFlyerUriProcessor(context: Context, deeplinkCallbackListener: DeeplinkCallbackListener) :
    DeepLinkAttributionProcessor(context, deeplinkCallbackListener) {

    override fun matches(deeplinkUri: Uri): Boolean {
        return isHostInDomain(deeplinkUri, "onelink.me")
    }

    override fun process(deeplinkUri: Uri, source: String?) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/appsflyerDeepLinkReceived",
            "",
            null,
            null,
            null,
            "EXTERNAL",
            source,
            null,
            deeplinkUri.toString()
        )
        val intent = deeplinkCallbackListener.deepLinkIntent ?: return
        AppsFlyerLib.getInstance().performOnDeepLinking(intent, context)
    }
}
