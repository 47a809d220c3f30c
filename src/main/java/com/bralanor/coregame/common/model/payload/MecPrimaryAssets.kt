/*
 * Gson model that pairs a list of Feature entries with a map from string keys to Asset, read from
 * "so_file".
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class MecPrimaryAssets(
    @SerializedName("feature")
    var feature: List<Feature>? = null,

    @SerializedName("so_file")
    var soLibrary: HashMap<String, Asset>? = null
)
