/*
 * Pairs an integer event id with JSON data and an optional initiate payload that defaults to null.
 */
package com.bralanor.pgpayment.comm.internal

import org.json.JSONObject

data class RxBusData(var eventId:Int,var jsonObject: JSONObject, var initiatePayload: JSONObject? = null)
