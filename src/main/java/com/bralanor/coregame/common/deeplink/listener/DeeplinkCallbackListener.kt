/*
 * Declares the callbacks a deep-link host implements: launching the app, exposing the incoming
 * intent and its URI, handling link and attribution, and finishing.
 */
package com.bralanor.coregame.common.deeplink.listener

import android.content.Intent
import android.net.Uri

interface DeeplinkCallbackListener {
    fun launchApp()

    val deepLinkIntent: Intent?

    val deepLinkUriFromIntent: Uri?

    fun handleDeeplink(deeplinkUri: Uri, source: String?)

    fun handleDeepLinkAttribution(uri: Uri, source: String?)

    fun finishActivity()
}
