/*
 * Holds one API reply, and Gson's Expose marks body as serialize-only.
 */
package com.bralanor.pgnetwork.model

import com.google.gson.annotations.Expose

data class ApiResponse (
    val success: Boolean,
    val status_code: Int,
    val message: String,
    @field:Expose(serialize = true, deserialize = false)
    val body: String?
)
