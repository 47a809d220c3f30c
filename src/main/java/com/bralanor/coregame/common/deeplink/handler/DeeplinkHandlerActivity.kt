/*
 * Contract for a component reporting whether it is running and accepts a URI.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri

interface DeeplinkHandlerActivity {
    fun isRunning():Boolean
    fun canHandleUrl(uri: Uri): Boolean
}
