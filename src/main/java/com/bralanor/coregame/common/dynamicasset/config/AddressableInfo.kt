package com.bralanor.coregame.common.dynamicasset.config

import tk.c_2

data class AddressableInfo(
    @c_2("name") var name: String? = null,
    @c_2("path") var path: String? = null,
    @c_2("md5") var md5: String? = null
){
    /**
     * Lists every property by hand; a new property must be added here too.
     */
    override fun toString(): String {
        return "AddressableInfo(name=$name, path=$path, md5=$md5)"
    }
}
