/*
 * Holds one mutable codePushEnabled flag, which is off by default.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class CodePushConfigModel(
    var codePushEnabled: Boolean = false
)
