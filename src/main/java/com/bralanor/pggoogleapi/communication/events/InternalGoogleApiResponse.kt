/*
 * Carries one request's result or error details, and renders itself as JSON when converted to a
 * string.
 */
package com.bralanor.pggoogleapi.communication.events

import com.google.gson.Gson

data class InternalGoogleApiResponse(
  val isSuccess: Boolean,
  val res: Any?,
  val errorCode:String?=null,
  val errorMsg:String?=null,
  val requestID:String
  ) {
  /**
   * Gson leaves out null fields by default, so an absent errorCode, errorMsg or res does not
   * appear in the output.
   */
  override fun toString():String{
    return Gson().toJson(this)
  }
}
