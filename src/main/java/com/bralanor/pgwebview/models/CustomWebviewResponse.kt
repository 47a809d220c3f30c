/*
 * Data class pairing a Boolean override flag with an asset file name, with value-based equality
 * and copy.
 */
package com.bralanor.pgwebview.models

data class CustomWebviewResponse(
    val webViewResponseOverrideRequired : Boolean,
    val customAssetFileName : String
)
