package com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import java.util.Locale

/**
 * First step for a raw link that opened DeepLinkActivity: a processor that matches the link's host
 * resolves it (attribution) and hands the final link to the listener's handleDeeplink.
 */
abstract class DeepLinkAttributionProcessor(
    protected val context: Context,
    protected val deeplinkCallbackListener: DeeplinkCallbackListener
) {
    abstract fun matches(deeplinkUri: Uri): Boolean

    abstract fun process(deeplinkUri: Uri, source: String?)

    /** The host equals the domain or is one of its subdomains (case-insensitive). */
    protected fun isHostInDomain(uri: Uri, domain: String): Boolean {
        val host = uri.host?.lowercase(Locale.US) ?: return false
        return host == domain || host.endsWith(".$domain")
    }
}
