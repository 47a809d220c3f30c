/*
 * Data class holding id, action and filePath strings; two instances are equal when all three
 * match.
 */
package com.bralanor.pgwebview.models

data class LoadFileWebViewRequest (
    val id: String,
    val action: String,
    val filePath: String
)
