/*
 * Groups add-cash settings: payment options, review, code push and UPI intent configs, plus a
 * blocked-state string, all optional and null by default.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class AddCashConfigModel(var paymentOptionConfig:List<PaymentOptionConfigModel>? = null,
                              var userReviewEDSConfig: UserReviewEDSConfigModel?=null,
                              var codePushConfig:CodePushConfigModel?=null,
                              var upiIntentConfig: UpiIntentConfig?=null,
                              var blockedStateStr:String?=null)
