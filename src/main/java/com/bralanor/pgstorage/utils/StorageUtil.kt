package com.bralanor.pgstorage.utils

import com.bralanor.pgstorage.communication.events.StorageResponsePayload

/** Builds the storage handlers' response payloads. */
object StorageUtil {
    fun getResponseObject(isSuccess: Boolean, result: Any?, errorCode: String? = null, errorMsg: String? = null) =
        StorageResponsePayload(isSuccess, result, errorCode, errorMsg)
}
