package com.bralanor.pgnetwork.utils

/**
 * Timeouts (milliseconds) for both controllers, and the event posted when a response carries the
 * "downtime: true" header (name and the communication layer it goes to).
 */
data class CommonConfig(
    val connectionTimeout: Long = 30_000L,
    val readTimeout: Long = 30_000L,
    val writeTimeout: Long = 30_000L,
    val downtimeEventName: String = "DOWNTIME",
    val downtimeEventCommLayer: String = "unity_native_callback"
)
