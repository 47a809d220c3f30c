/*
 * Callback through which results are returned, matched to their originating request by id.
 */
package com.bralanor.pgpayment.comm.external

import io.reactivex.Single

interface CommunicationInterface {
    fun sendResponseEvent(requestId: String, result : Single<Any>, errorCode : Int? = null, errorMsg : String? = null)
}
