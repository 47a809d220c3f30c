/*
 * Data class of four read-only strings (id, action, url and html), compared field by field.
 */
package com.bralanor.pgwebview.models

data class LoadHtmlWebViewRequest (
    val id: String,
    val action: String,
    val url: String,
    val html: String
)
