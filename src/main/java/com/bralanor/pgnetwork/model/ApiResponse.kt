package com.bralanor.pgnetwork.model

import tk.a_2

/**
 * body is nullable, so callers must handle a response without a payload.
 */
data class ApiResponse (
    val success: Boolean,
    val status_code: Int,
    val message: String,
    @field:a_2(serialize = true, deserialize = false)
    val body: String?
)
