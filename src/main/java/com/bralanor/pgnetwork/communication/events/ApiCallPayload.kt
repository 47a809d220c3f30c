/*
 * Carries one API call's type, URL, content type, optional body and optional headers.
 */
package com.bralanor.pgnetwork.communication.events

import com.bralanor.pgnetwork.utils.ApiType

data class ApiCallPayload(
    val apiType: ApiType,
    val url: String,
    val contentType: String,
    val data: String?,
    val headerMap: HashMap<String, String>?
)
