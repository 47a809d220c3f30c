/*
 * Data class of three read-only strings (id, action, script), compared field by field.
 */
package com.bralanor.pgwebview.models

data class ExecuteScriptWebViewRequest (
    val id: String,
    val action: String,
    val script: String
)
