package com.bralanor.pgstorage.communication.events

/**
 * This data class is to send LocalStorage Request parameters
 */
data class LocalStoragePayload(
    val action: String,
    val filePath: String? = "",
    val fileName: String? = "",
    val content: String? = ""
)
