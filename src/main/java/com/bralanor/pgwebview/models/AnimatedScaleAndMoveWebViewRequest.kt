/*
 * Immutable payload that pairs a scale change from fromScale to toScale with a move to posX, posY
 * over one duration.
 */
package com.bralanor.pgwebview.models

data class AnimatedScaleAndMoveWebViewRequest(
    val id: String, val action: String,
    val fromScale: Float,
    val toScale: Float,
    val duration: Float,
    val height: Int,
    val posX: Int,
    val posY: Int
)
