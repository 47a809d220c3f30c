/*
 * Gson-mapped entry that names one asset file and flags whether it has been downloaded.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class AssetPath(
    @SerializedName("asset_file_name")
    val assetFileName: String,
    @SerializedName("download_status")
    val downloadStatus: Boolean
)
