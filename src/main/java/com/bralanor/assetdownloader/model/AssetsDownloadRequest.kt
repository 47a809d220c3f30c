package com.bralanor.assetdownloader.model

import com.google.gson.annotations.SerializedName

/**
 *
 * assetsUrls     : Download Candidates for saving to disk.
 * priority       : Download with priorty.
 * assetsFolderPath : Folder the assets belong to.
 * interrupt      : Flag to denote if the current is to be halted to start with this req.
 */
data class AssetsDownloadRequest(
    @SerializedName("assetsList") var assetsUrls : ArrayList<String>,
    @SerializedName("priority") var priority : Int,
    @SerializedName("folderPath") var assetsFolderPath : String,
    @SerializedName("interrupt") var interrupt : Boolean
)
