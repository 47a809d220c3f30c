/*
 * Describes an asset download as a base string, a list of paths and two Double versions.
 */
package com.bralanor.coregame.common.pc.models

data class UnityAssetDownloadConfig(
    val asset_code_version: Double,
    val asset_path: List<String>,
    val base_url: String,
    val game_code_version: Double
)
