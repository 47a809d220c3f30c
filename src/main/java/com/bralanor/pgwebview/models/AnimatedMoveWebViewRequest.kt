/*
 * Immutable payload naming a WebView by id, an action, a target position, a duration and a height.
 */
package com.bralanor.pgwebview.models

data class AnimatedMoveWebViewRequest(
    val id: String,
    val action: String,
    val posX: Int,
    val posY: Int,
    val duration: Float,
    val height: Int,
)
