/*
 * Holds app-wide constants: URLs, channel ids, environment names, asset file names and an endpoint
 * path. The one var is mutable shared state.
 */
package com.bralanor.coregame.common.utility.contants

object AppConstants {
    const val BASE_GOOGLE_URL = "https://www.google.com"
    const val RC_APP_CHANNEL_ID = 3
    const val CONTENT_TYPE_APPLICATION_JSON = "application/json"
    const val MEC_APP_CHANNEL_ID = 2003
    const val RETROFIT_CONTROLLER = "retrofit"
    /**
     * Mutable and global; it holds -1 until some caller assigns a start time.
     */
    var edsConnectionStartTime: Long = -1

    const val PROD: String = "prod"
    const val SANDBOX: String = "sandbox"

    const val SPLASH_PNG: String = "splash.png"
    const val LOGIN_PNG: String = "login.png"
    const val MEC_LOGO_PNG: String = "meclogo.png"

    // API endpoints
    const val RE_EVALUTE_PLAYER_LIMIT_URL = "player/reEvaluatePlayerLimit"
}
