/*
 * Declares two ways to send a result back to a caller identified by a communication identifier,
 * each with an optional request code and tag left null by default.
 */
package com.bralanor.pgnetwork.communication

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.Flow

interface CommunicationInterface {
    /**
     * Suspending, so an implementation can collect the given flow of API results before returning.
     */
    suspend fun sendApiCallResponseEvent(
        flow: Flow<ApiResult<ApiResponse>>,
        requestCode: Int? = null,
        tag: String? = null,
        communicationIdentifier: String
    )

    /**
     * Sends a ready result, with success stated by the caller.
     */
    fun sendResponseEvent(
        result: Any?,
        requestCode: Int? = null,
        tag: String? = null,
        communicationIdentifier: String,
        isSuccess: Boolean
    )
}
