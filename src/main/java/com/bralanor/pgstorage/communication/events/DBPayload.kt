package com.bralanor.pgstorage.communication.events

/**
 * This data class is to send DB Request parameters
 */
data class DBPayload(
    val dbName: String,
    val action: String,
    val query: String?,
    val tableName: String?
)
