/*
 * Models an API call as Success, Error or Loading, and each subclass fixes its own status. Only
 * Error supplies a message, which is its exception text.
 */
package com.bralanor.pgnetwork.model

import com.google.gson.annotations.Expose

sealed class ApiResult<T>(
    val status: ApiStatus,
    val message: String?,
) {
    data class Success<T>(
        @field:Expose(serialize = true, deserialize = false)
        val response: T
    ) : ApiResult<T>(ApiStatus.SUCCESS, null)

    data class Error<T>(
        val exception: String,
        @field:Expose(serialize = true, deserialize = false)
        val response: T? = null
    ) : ApiResult<T>(ApiStatus.ERROR, exception)


    /**
     * The status stays LOADING even when isLoading is false.
     */
    data class Loading<T>(
        val response: T?,
        val isLoading: Boolean
    ) : ApiResult<T>(
        status = ApiStatus.LOADING,
        message = null
    )
}
