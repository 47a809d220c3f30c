package com.bralanor.coregame.common.dynamicasset.config

import tk.c_2

import java.util.ArrayList

/**
 * addressableInfo starts as an empty list rather than null; the other four fields stay null until
 * assigned.
 */
data class AddressableContentInfo(
    @c_2("AddressableInfo") var addressableInfo: ArrayList<AddressableInfo> = arrayListOf(),
    @c_2("BaseURL") var baseURL: String? = null,
    @c_2("BuildType") var buildType: String? = null,
    @c_2("BuildNo") var buildNo: Int? = null,
    @c_2("SoFileMD5") var soFileMd5: String? = null
){
    override fun toString(): String {
        return "AddressableContentInfo(addressableInfo=$addressableInfo, baseURL=$baseURL, buildType=$buildType, buildNo=$buildNo, soFileMd5=$soFileMd5)"
    }
}
