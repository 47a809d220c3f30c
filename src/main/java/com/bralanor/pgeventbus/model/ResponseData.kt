package com.bralanor.pgeventbus.model

/** Outcome of a request: success flag, optional result and error details. */
data class ResponseData(
    /** Whether the underlying work succeeded. */
    val isSuccess: Boolean,
    /** Optional result payload. */
    val result: Any? = null,
    /** Optional error code. */
    val errorCode: String? = null,
    /** Optional error message. */
    val errorMsg: String? = null,
)
