/*
 * Contract for reporting one request's outcome, success or error, tagged by requestID.
 */
package com.bralanor.pggoogleapi.communication

interface CommunicationInterface {
  fun sendResponseEvent(isSuccess: Boolean, res: Any?, errorCode:String?=null, errorMsg:String?=null, requestID:String)
}
