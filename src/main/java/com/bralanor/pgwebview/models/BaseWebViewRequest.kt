package com.bralanor.pgwebview.models

/**
 * Smallest request form, holding only the target WebView id and the action name.
 */
data class BaseWebViewRequest(val id: String, val action: String)
