/*
 * Data class combining id and action strings with four Int values: posX, posY, width and height.
 */
package com.bralanor.pgwebview.models

data class PositionWebViewRequest(
    val id: String,
    val action: String,
    val posX: Int,
    val posY: Int,
    val width: Int,
    val height: Int
)
