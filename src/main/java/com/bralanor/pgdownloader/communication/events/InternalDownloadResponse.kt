/*
 * Carries one download outcome: a success flag, an untyped result, optional error code and
 * message, and the requestID it answers.
 */
package com.bralanor.pgdownloader.communication.events

data class InternalDownloadResponse (
    val isSuccess:Boolean,
    val res:Any?,
    val errorCode:String? = null,
    val errorMsg:String? = null,
    val requestID: String
)
