/*
 * Carries a response string together with the name of its gateway.
 */
package com.bralanor.pgpayment.model

class UpiResponseDataModel(var response: String,var gateway:String)
