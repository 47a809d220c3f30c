package com.bralanor.coregame.common.utility.logger

import tk.c_2

/**
 * Every field has a default, so an instance can be built with no arguments. formData is the only
 * field that may be null.
 */
data class RapRequestItem(
    @c_2("class_name")
    val className: String = "",
    @c_2("method_name")
    val methodName: String = "",
    @c_2("url")
    val url: String = "",
    @c_2("form_data")
    val formData: HashMap<String, String>? = HashMap(),
    @c_2("file_data")
    val fileData: HashMap<String, String> = HashMap(),
    @c_2("delete_on_upload")
    val shouldDeleteOnUpload: Boolean = false
)
