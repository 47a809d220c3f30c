/*
 * Bundles the payloads to download with optional notification, auto-update, analytics and work
 * settings, most of which have defaults.
 */
package com.bralanor.pgdownloader.communication.events

/**
 * Callers must pass requestArray and id; the generated equals compares requestArray by reference.
 */
data class DownloadRequest(
    val requestArray: Array<DownloadPayload>,
    val notificationVisibility: Int? = null,
    val autoUpdateEnabled: Boolean? = false,
    val autoUpdateDelay: Long? = 3000,
    val enableAnalytics: Boolean? = false,
    val id: String?,
    val workPolicy: Int? = 1,
    val controller: String? = "worker",
    val mimeType: String? = null,
    val title: String? = null
)
