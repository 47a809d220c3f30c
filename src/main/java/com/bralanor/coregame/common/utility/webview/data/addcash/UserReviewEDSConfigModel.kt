/*
 * Mutable holder for a single flag, showUserReview, defaulting to false.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class UserReviewEDSConfigModel(
    var showUserReview: Boolean = false
)
