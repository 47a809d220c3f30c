package com.bralanor.assetdownloader.model

import tk.c_2

/**
 *
 * assetsUrls     : Download Candidates for saving to disk.
 * priority       : Download with priorty.
 * assetsFolderPath : Folder the assets belong to.
 * interrupt      : Flag to denote if the current is to be halted to start with this req.
 */
data class AssetsDownloadRequest(
    @c_2("assetsList") var assetsUrls : ArrayList<String>,
    @c_2("priority") var priority : Int,
    @c_2("folderPath") var assetsFolderPath : String,
    @c_2("interrupt") var interrupt : Boolean
)
