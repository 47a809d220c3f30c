/*
 * Describes an asset by base URL and file name, plus a version_map whose TreeMap keeps its entries
 * sorted by ascending integer key.
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.SerializedName

import java.util.TreeMap

data class Asset(
    @SerializedName("base_url") var baseUrl: String? = null,
    @SerializedName("file_name") var fileName: String? = null,
    @SerializedName("version_map") var versionMap: TreeMap<Int?, String?>? = null
) {
    override fun toString(): String {
        return "Asset(baseUrl=$baseUrl, fileName=$fileName, versionMap=$versionMap)"
    }
}
