/*
 * Data class combining id and action strings with a read-only Boolean visibility flag.
 */
package com.bralanor.pgwebview.models

data class VisibilityWebViewRequest(val id: String, val action: String, val visibility: Boolean)
