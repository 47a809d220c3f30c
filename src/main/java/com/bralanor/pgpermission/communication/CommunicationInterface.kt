/*
 * Callback that reports a request's result or error under its uuid.
 */
package com.bralanor.pgpermission.communication

interface CommunicationInterface {
    fun sendResponse(uuid:String,result: String?, errorCode: String?=null, errorMsg: String?=null)
}
