/*
 * Describes a download: only fileSource and fileDest must be given, and the other fields default
 * to empty or false.
 */
package com.bralanor.pgdownloader.communication.events

data class DownloadPayload(
    val downloadId: String = "",
    val fileSource: String,
    val fileDest: String,
    val fileHash: String? = "",
    val saveInTempFilePreDownload: Boolean? = false
)
