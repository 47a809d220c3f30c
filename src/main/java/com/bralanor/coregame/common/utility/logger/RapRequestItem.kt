/*
 * Holds one request record that Gson maps to and from snake_case JSON keys: the calling class and
 * method, a URL, form and file fields, and a delete-on-upload flag.
 */
package com.bralanor.coregame.common.utility.logger

import com.google.gson.annotations.SerializedName

data class RapRequestItem(
    @SerializedName("class_name")
    val className: String = "",
    @SerializedName("method_name")
    val methodName: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("form_data")
    val formData: HashMap<String, String>? = HashMap(),
    @SerializedName("file_data")
    val fileData: HashMap<String, String> = HashMap(),
    @SerializedName("delete_on_upload")
    val shouldDeleteOnUpload: Boolean = false
)
