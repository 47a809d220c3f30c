package com.bralanor.coregame.common.model.payload

import tk.c_2

import java.util.TreeMap

/**
 * versionMap is a TreeMap, so entries iterate in ascending key order.
 */
data class Asset(
    @c_2("base_url") var baseUrl: String? = null,
    @c_2("file_name") var fileName: String? = null,
    @c_2("version_map") var versionMap: TreeMap<Int?, String?>? = null
) {
    override fun toString(): String {
        return "Asset(baseUrl=$baseUrl, fileName=$fileName, versionMap=$versionMap)"
    }
}
