/*
 * Maps each download outcome to a fixed integer code (failed 0, success 1, in progress 2), and the
 * companion turns a constant back into its code.
 */
package com.bralanor.coregame.common.pc.downloadAssets.enums

enum class DownloadStatusEnum(val downloadStatus : Int) {
    DOWNLOAD_FAILED(0),
    DOWNLOAD_SUCCESS(1),
    DOWNLOAD_IN_PROGRESS(2);

    companion object {
        /**
         * Gives the same value as downloadStatusEnum.downloadStatus; the when covers all three
         * constants, so it needs no else branch.
         */
        fun getDownloadingAssetsStatus(downloadStatusEnum: DownloadStatusEnum): Int{
            return when (downloadStatusEnum) {
                DOWNLOAD_SUCCESS -> DOWNLOAD_SUCCESS.downloadStatus
                DOWNLOAD_IN_PROGRESS -> DOWNLOAD_IN_PROGRESS.downloadStatus
                DOWNLOAD_FAILED -> DOWNLOAD_FAILED.downloadStatus
            }
        }
    }
}
