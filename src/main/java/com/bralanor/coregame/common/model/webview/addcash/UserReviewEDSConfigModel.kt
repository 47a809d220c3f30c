/*
 * Wraps a single mutable Boolean, which stays false unless it is set.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class UserReviewEDSConfigModel(
    var showUserReview: Boolean = false
)
