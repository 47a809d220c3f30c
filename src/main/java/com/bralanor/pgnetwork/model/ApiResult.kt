package com.bralanor.pgnetwork.model

import tk.a_2

/**
 * Each subclass fixes status. Only Error sets message, and it repeats exception.
 */
sealed class ApiResult<T>(
    val status: ApiStatus,
    val message: String?,
) {
    data class Success<T>(
        @field:a_2(serialize = true, deserialize = false)
        val response: T
    ) : ApiResult<T>(ApiStatus.SUCCESS, null)

    data class Error<T>(
        val exception: String,
        @field:a_2(serialize = true, deserialize = false)
        val response: T? = null
    ) : ApiResult<T>(ApiStatus.ERROR, exception)


    /**
     * isLoading is carried separately from status, which is always LOADING here.
     */
    data class Loading<T>(
        val response: T?,
        val isLoading: Boolean
    ) : ApiResult<T>(
        status = ApiStatus.LOADING,
        message = null
    )
}
