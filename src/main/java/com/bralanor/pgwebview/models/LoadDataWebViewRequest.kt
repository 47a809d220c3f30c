/*
 * Data class of six read-only strings: id, action, url, data, mimetype and encoding, with
 * generated equals and copy.
 */
package com.bralanor.pgwebview.models

data class LoadDataWebViewRequest(val id: String, val action: String, val url: String, val data: String, val mimetype: String, val encoding: String)
