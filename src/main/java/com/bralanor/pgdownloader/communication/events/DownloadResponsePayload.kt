/*
 * Result record with a success flag, an untyped result, and optional error details.
 */
package com.bralanor.pgdownloader.communication.events

data class DownloadResponsePayload(
    val isSuccess: Boolean,
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null,
)
