/*
 * Describes a content manifest that Gson reads from JSON: a list of AddressableInfo entries, a
 * base URL, a build type, a build number and an MD5 string.
 */
package com.bralanor.coregame.common.dynamicasset.config

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and any key missing
 * from the JSON keeps its default.
 */
data class AddressableContentInfo(
    @SerializedName("AddressableInfo") var addressableInfo: ArrayList<AddressableInfo> = arrayListOf(),
    @SerializedName("BaseURL") var baseURL: String? = null,
    @SerializedName("BuildType") var buildType: String? = null,
    @SerializedName("BuildNo") var buildNo: Int? = null,
    @SerializedName("SoFileMD5") var soFileMd5: String? = null
){
    override fun toString(): String {
        return "AddressableContentInfo(addressableInfo=$addressableInfo, baseURL=$baseURL, buildType=$buildType, buildNo=$buildNo, soFileMd5=$soFileMd5)"
    }
}
