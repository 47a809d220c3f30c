/*
 * Picker request options; reqCode defaults to null and useOldPhonePicker defaults to false.
 */
package com.bralanor.pggoogleapi.communication.events

data class GoogleApiPayload(
  val pickerType: String,
  val reqCode: Int?=null,
  val useOldPhonePicker: Boolean?=false
)
