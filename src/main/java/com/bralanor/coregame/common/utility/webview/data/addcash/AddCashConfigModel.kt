/*
 * Groups optional add-cash settings in one holder: payment option, user review, code push and UPI
 * intent configs, plus a blocked-state string.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

import com.bralanor.coregame.common.model.webview.addcash.CodePushConfigModel
import com.bralanor.coregame.common.model.webview.addcash.PaymentOptionConfigModel
import com.bralanor.coregame.common.model.webview.addcash.UpiIntentConfig
import com.bralanor.coregame.common.model.webview.addcash.UserReviewEDSConfigModel

/**
 * Every field defaults to null, so a no-argument instance can be built and readers must null-check
 * each field.
 */
data class AddCashConfigModel(var paymentOptionConfig: List<PaymentOptionConfigModel>? = null,
                              var userReviewEDSConfig: UserReviewEDSConfigModel? = null,
                              var codePushConfig: CodePushConfigModel? = null,
                              var upiIntentConfig: UpiIntentConfig? = null,
                              var blockedStateStr: String? = null)
