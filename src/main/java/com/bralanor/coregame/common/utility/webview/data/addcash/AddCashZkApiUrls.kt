/*
 * Six optional strings, all null by default, so a no-argument instance holds none of them and
 * readers must null-check each one.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class AddCashZkApiUrls(var addCash: String? = null,
                            var taxonomy: String? = null,
                            var apis: String? = null,
                            var learnMore: String? = null,
                            var termsAndConditions: String?  = null,
                            var overlayWebviewPage : String? = null)
