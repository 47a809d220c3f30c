/*
 * Gson model of one manifest entry: a name, a path and an md5 string, each left null when its key
 * is absent.
 */
package com.bralanor.coregame.common.dynamicasset.config

import com.google.gson.annotations.SerializedName

data class AddressableInfo(
    @SerializedName("name") var name: String? = null,
    @SerializedName("path") var path: String? = null,
    @SerializedName("md5") var md5: String? = null
){
    override fun toString(): String {
        return "AddressableInfo(name=$name, path=$path, md5=$md5)"
    }
}
