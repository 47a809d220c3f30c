/*
 * Data class combining id and action strings with a read-only Boolean scaleToFit flag.
 */
package com.bralanor.pgwebview.models

data class ScaleToFitWebViewRequest (
    val id: String,
    val action: String,
    val scaleToFit: Boolean
)
