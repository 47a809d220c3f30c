/*
 * Holds string constants naming the download module, its type and two priority asset download
 * values.
 */
package com.bralanor.assetdownloader.event

object EventConstants{
    
    const val DOWNLOAD_MODULE_NAME= "download"
    const val PRIORITY_ASSET_DOWNLOAD_SUCCESS= "PRIORITY_ASSET_DOWNLOAD_SUCCESS"
    const val PRIORITY_ASSET_DOWNLOAD_TYPE= "PRIORITY_ASSET_DOWNLOAD_TYPE"
    const val DOWNLOAD_MODULE_TYPE= "downloader"
}
