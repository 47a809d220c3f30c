/*
 * Holds a single mutable Boolean flag, which is false by default.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class CodePushConfigModel(
    var codePushEnabled: Boolean = false
)
