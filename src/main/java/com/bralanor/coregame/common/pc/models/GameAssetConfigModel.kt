/*
 * Gson-mapped asset config: a numeric asset code version and the list of AssetPath entries read
 * from asset_path.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class GameAssetConfigModel(
    @SerializedName("asset_code_version")val assetCodeVersion: Double,
    @SerializedName("asset_path")val assetPath: List<AssetPath>
)
