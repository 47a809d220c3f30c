/*
 * Contract: handle an attribution URI with an optional source, returning whether handled.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri

interface DLAttributionHandler {
    fun handle(deeplinkUri: Uri, source: String? = null): Boolean
}
