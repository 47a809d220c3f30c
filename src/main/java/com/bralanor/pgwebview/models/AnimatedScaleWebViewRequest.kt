/*
 * Immutable payload that scales the WebView named by id from fromScale to toScale over the given
 * duration.
 */
package com.bralanor.pgwebview.models

data class AnimatedScaleWebViewRequest(
    val id: String,
    val action: String,
    val fromScale: Float,
    val toScale: Float,
    val duration: Float
)
