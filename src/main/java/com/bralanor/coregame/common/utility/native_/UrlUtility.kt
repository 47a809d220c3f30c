package com.bralanor.coregame.common.utility.native_

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

import org.json.JSONObject

object UrlUtility {
    var practiceDaemonUrl = ""
    var cashDaemonUrl = ""
    var tournDaemonUrl = ""
    var practiceCSUrl = ""
    var cashCSUrl = ""
    var tournCSUrl = ""
    var csPort = 0

    var updateUrl = ""
    var configUrl = ""
    /**
     * Stays null until setUrlsWithConfiguration runs.
     */
    var webUrl: String? = null
    var mrcUrl = "https://m.cardgame.example/"
    var gmsUrl = ""

    var reverieUrl = ""
    var reverieBaseUrl = ""
    var my11circleUrl = "https://www.fantasygame.example/"

    var newAnalyticsUrl = "https://click.cardgame.example/trackdata"
    var tpgAnalyticsUrl = "https://click-tpg.fantasygame.example/tracktpgdata"
    var tpgAnalyticsPoker = "https://click-tpg.fantasygame.example/tracktpgdata"
    var tpgAnalyticsLudo = "https://click-tpg.fantasygame.example/tracktpgdata"
    /**
     * Evaluated on each read, so it follows later changes to newAnalyticsUrl.
     */
    val mecAnalyticsUrl get() = newAnalyticsUrl

    var pokerDownloadUrl = ""

    var fusionurl = ""
    var secureurl = ""
    var botAnalyticsUrl = "https://trackida-ewaj2p.fickle.fantasygame.example/trackbot"
    var lobbySocketUrl = "wss://tlist2.cardgame.example"
    var edsNotifierUrl = ""
    var logsUploadUrl = "s3://stage-issues.example"
    var reverieAttributionUrl = "https://nae.fantasygame.example/hook/"

    data class ServerUrlConfiguration(
        var practiceDaemonUrl: String = "",
        var cashDaemonUrl: String = "",
        var tournDaemonUrl: String = "",
        var practiceCSUrl: String = "",
        var cashCSUrl: String = "",
        var tournCSUrl: String = "",
        var csPort: Int = 0,
        var updateUrl: String = "",
        var configUrl: String = "",
        var mrcUrl: String = "",
        var gmsUrl: String = "",
        var secureurl: String = "",
        var newAnalyticsUrl: String = "",
        var fusionurl: String = "",
        var edsNotifierUrl: String = "",
        var lobbySocketUrl: String = "",
        var logsUploadUrl: String = "",
        var webUrl: String = "",
        var reverieUrl: String = "",
        var reverieBaseUrl: String = "",
        var my11circleUrl: String = "",
        var tpgAnalyticsUrl: String = "",
        var pokerDownloadUrl: String = "",
        var botServerUrl: String = ""
    )

    /**
     * Overwrites every server URL from serverConfig, empty strings included. Until the first call,
     * the defaults declared above stay in use. kycUrl, withdrawCashPageUrl, profilePage and
     * pointsTournamentTutorialUrl are never set here.
     */
    fun setUrlsWithConfiguration(serverConfig: ServerUrlConfiguration) {
        //set origin value for analytics
        PreferenceManager.getInstance(KrakenApplication.getApplicationContext())
            .setString(
                KrakenApplication.getApplicationContext(),
                "ANALYTICS_SHARED_PREF",
                "origin",
                serverConfig.mrcUrl
            )
        practiceDaemonUrl = serverConfig.practiceDaemonUrl
        cashDaemonUrl = serverConfig.cashDaemonUrl
        tournDaemonUrl = serverConfig.tournDaemonUrl
        practiceCSUrl = serverConfig.practiceCSUrl
        cashCSUrl = serverConfig.cashCSUrl
        tournCSUrl = serverConfig.tournCSUrl
        csPort = serverConfig.csPort
        mrcUrl = serverConfig.mrcUrl
        configUrl = serverConfig.configUrl
        gmsUrl = serverConfig.gmsUrl
        secureurl = serverConfig.secureurl
        /**
         * Takes the configuration's botServerUrl, not a field of the same name.
         */
        botAnalyticsUrl = serverConfig.botServerUrl
        newAnalyticsUrl = serverConfig.newAnalyticsUrl
        fusionurl = serverConfig.fusionurl
        edsNotifierUrl = serverConfig.edsNotifierUrl
        lobbySocketUrl = serverConfig.lobbySocketUrl
        logsUploadUrl = serverConfig.logsUploadUrl
        webUrl = serverConfig.webUrl
        reverieBaseUrl = serverConfig.reverieBaseUrl
        reverieUrl = serverConfig.reverieUrl
        my11circleUrl = serverConfig.my11circleUrl
        tpgAnalyticsUrl = serverConfig.tpgAnalyticsUrl
        // Set TPG urls from fantasyAppConfig
        try {
            val fantasyAppConfig = RunTimeVarsUtility.getStringRunTimeVar("fantasyAppConfig")
            // getString throws when apiUrls lacks the key, and the catch then leaves this and the
            // Ludo value at their previous values. Only a missing or non-object "apiUrls" falls
            // back to tpgAnalyticsUrl. Invalid JSON in fantasyAppConfig also lands in the catch.
            tpgAnalyticsPoker = if (!fantasyAppConfig.isBlank()) {
                val json = JSONObject(fantasyAppConfig)
                val apiUrls = json.optJSONObject("apiUrls")
                (apiUrls?.getString("taxonomyAPIPoker")) ?: serverConfig.tpgAnalyticsUrl
            } else {
                serverConfig.tpgAnalyticsUrl
            }
            // Parsed a second time, so a failure here leaves tpgAnalyticsPoker already updated.
            tpgAnalyticsLudo = if (!fantasyAppConfig.isBlank()) {
                val json = JSONObject(fantasyAppConfig)
                val apiUrls = json.optJSONObject("apiUrls")
                apiUrls?.getString("taxonomyAPILudo") ?: serverConfig.tpgAnalyticsUrl
            } else {
                serverConfig.tpgAnalyticsUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (serverConfig.pokerDownloadUrl != null) {
            pokerDownloadUrl = serverConfig.pokerDownloadUrl
        }
        /**
         * Must run after reverieUrl is assigned above, because MEC flavors replace mrcUrl with it.
         * The stored analytics origin still holds serverConfig.mrcUrl.
         */
        if (FlavorManager.isAnyMECFlavor()) {
            mrcUrl = reverieUrl
            updateUrl = mrcUrl.plus(UPDATE_PATH_MEC)
        } else
            updateUrl = mrcUrl.plus(UPDATE_PATH_RC)
    }

    const val UPDATE_PATH_RC = "mobileapp/update.json"
    const val CONFIG_URL_PATH = "mobileapp/config.json"
    const val ONLINE_PLAYERS = "player/getOnlineUsers"
    const val UPDATE_PATH_MEC = "mobileapp/fantasyAndroidUpdate.json"
    const val CONFIG_ZK_PATH = "getNativeAbConfig"
    const val CONFIG_LOGOUT_PATH = "j_spring_security_logout"

    const val BASE_URL_PRODUCTION = "https://m.cardgame.example/"

    const val GEOLOC_URL_ENDPOINT = "player/account/getStateFromGeoLoc"
    const val GAME_DEMO_URL = "interactive_demo/index.html?"

    const val DEFAULT_ATTRIBUTION_URL = "https://nae.cardgame.example/hook/"

    var pointsTournamentTutorialUrl = ""

    const val HMS_GET_CONFIG_URL = "/api/hms/v1/getHelpConfig"

    var kycUrl =
        "rcspa/kyc/isBgTransparent=true&showVerificationMessage=false"
    var withdrawCashPageUrl = "/rcspa/withdraw"
    var profilePage = "/rcspa/account"

}
