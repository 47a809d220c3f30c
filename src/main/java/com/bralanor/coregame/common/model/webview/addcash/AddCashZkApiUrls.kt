/*
 * Holds the add-cash endpoint strings; each defaults to null, so an instance can be built without
 * arguments and any missing entry stays null.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class AddCashZkApiUrls(var addCash:String? = null,
                            var taxonomy:String? = null,
                            var apis:String? = null,
                            var learnMore:String? = null,
                            var termsAndConditions:String? = null,
                            var overlayWebviewPage:String? = null)
