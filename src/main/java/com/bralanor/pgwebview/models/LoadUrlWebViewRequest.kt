/*
 * Data class holding id, action and url strings, with value-based equality and copy.
 */
package com.bralanor.pgwebview.models

data class LoadUrlWebViewRequest(val id: String, val action: String, val url: String)
