/*
 * Holds the app's server, analytics and web endpoints as shared mutable state in one singleton.
 * Most fields start with defaults or empty strings. setUrlsWithConfiguration overwrites them in
 * bulk from a ServerUrlConfiguration, reads the poker and ludo tracking URLs from a runtime JSON
 * variable, and builds updateUrl from mrcUrl according to the build flavor. Any reads made before
 * that call see the defaults.
 */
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

    @get:JvmName("updateUrlValue") @set:JvmName("updateUrlValue")
    var updateUrl = ""
    @get:JvmName("configUrlValue") @set:JvmName("configUrlValue")
    var configUrl = ""
    @get:JvmName("webUrlValue") @set:JvmName("webUrlValue")
    var webUrl: String? = null
    @get:JvmName("mrcUrlValue") @set:JvmName("mrcUrlValue")
    var mrcUrl = "https://m.cardgame.example/"
    var gmsUrl = ""

    var reverieUrl = ""
    @get:JvmName("reverieBaseUrlValue") @set:JvmName("reverieBaseUrlValue")
    var reverieBaseUrl = ""
    @get:JvmName("my11circleUrlValue") @set:JvmName("my11circleUrlValue")
    var my11circleUrl = "https://www.fantasygame.example/"

    @get:JvmName("newAnalyticsUrlValue") @set:JvmName("newAnalyticsUrlValue")
    var newAnalyticsUrl = "https://click.cardgame.example/trackdata"
    @get:JvmName("tpgAnalyticsUrlValue") @set:JvmName("tpgAnalyticsUrlValue")
    var tpgAnalyticsUrl = "https://click-tpg.fantasygame.example/tracktpgdata"
    @get:JvmName("tpgAnalyticsPokerValue") @set:JvmName("tpgAnalyticsPokerValue")
    var tpgAnalyticsPoker = "https://click-tpg.fantasygame.example/tracktpgdata"
    @get:JvmName("tpgAnalyticsLudoValue") @set:JvmName("tpgAnalyticsLudoValue")
    var tpgAnalyticsLudo = "https://click-tpg.fantasygame.example/tracktpgdata"
    /**
     * mecAnalyticsUrl stores nothing of its own. Each read returns the current newAnalyticsUrl, so
     * it follows every update made to that field.
     */
    val mecAnalyticsUrl @JvmName("mecAnalyticsUrlValue") get() = newAnalyticsUrl

    var pokerDownloadUrl = ""

    @get:JvmName("fusionurlValue") @set:JvmName("fusionurlValue")
    var fusionurl = ""
    var secureurl = ""
    @get:JvmName("botAnalyticsUrlValue") @set:JvmName("botAnalyticsUrlValue")
    var botAnalyticsUrl = "https://trackida-ewaj2p.fickle.fantasygame.example/trackbot"
    @get:JvmName("lobbySocketUrlValue") @set:JvmName("lobbySocketUrlValue")
    var lobbySocketUrl = "wss://tlist2.cardgame.example"
    @get:JvmName("edsNotifierUrlValue") @set:JvmName("edsNotifierUrlValue")
    var edsNotifierUrl = ""
    var logsUploadUrl = "s3://stage-issues.example"
    @get:JvmName("reverieAttributionUrlValue") @set:JvmName("reverieAttributionUrlValue")
    var reverieAttributionUrl = "https://nae.fantasygame.example/hook/"

    /**
     * All fields default to "" and the port defaults to 0. botServerUrl is copied into
     * botAnalyticsUrl. kycUrl, profilePage, withdrawCashPageUrl, reverieAttributionUrl and
     * pointsTournamentTutorialUrl have no counterpart here and are left untouched.
     */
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
     * The analytics "origin" preference is written first, from serverConfig.mrcUrl. In MEC flavors
     * mrcUrl is replaced by reverieUrl at the end of this method, so the stored origin can differ
     * from the final mrcUrl.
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
        /**
         * Values are copied as they are, so an empty field in serverConfig replaces a non-empty
         * default. For example, mrcUrl "" replaces the built-in base URL.
         */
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
            // A key missing from apiUrls, or a missing or non-object "apiUrls", falls back to
            // tpgAnalyticsUrl. Invalid JSON in fantasyAppConfig lands in the catch.
            tpgAnalyticsPoker = if (!fantasyAppConfig.isBlank()) {
                // For the input {"apiUrls":{"taxonomyAPIPoker":"P"}}, tpgAnalyticsPoker becomes
                // "P" and tpgAnalyticsLudo falls back to tpgAnalyticsUrl. A key that is present
                // with the value "" gives "" and does not fall back.
                val json = JSONObject(fantasyAppConfig)
                val apiUrls = json.optJSONObject("apiUrls")
                (apiUrls?.optString("taxonomyAPIPoker", null)) ?: serverConfig.tpgAnalyticsUrl
            } else {
                serverConfig.tpgAnalyticsUrl
            }
            // The same string is parsed a second time here. If it is invalid JSON, the first parse
            // throws before either assignment runs, so both fields keep their earlier values
            // rather than taking the fallback.
            tpgAnalyticsLudo = if (!fantasyAppConfig.isBlank()) {
                val json = JSONObject(fantasyAppConfig)
                val apiUrls = json.optJSONObject("apiUrls")
                apiUrls?.optString("taxonomyAPILudo", null) ?: serverConfig.tpgAnalyticsUrl
            } else {
                serverConfig.tpgAnalyticsUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (serverConfig.pokerDownloadUrl != null) {
            pokerDownloadUrl = serverConfig.pokerDownloadUrl
        }
        if (FlavorManager.isAnyMECFlavor()) {
            mrcUrl = reverieUrl
            updateUrl = mrcUrl.plus(UPDATE_PATH_MEC)
        } else
            updateUrl = mrcUrl.plus(UPDATE_PATH_RC)
    }

    /**
     * These paths have no leading slash. UPDATE_PATH_RC and UPDATE_PATH_MEC are appended directly
     * to a base ending in "/" when updateUrl is built above.
     */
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

    @get:JvmName("pointsTournamentTutorialUrlValue") @set:JvmName("pointsTournamentTutorialUrlValue")
    var pointsTournamentTutorialUrl = ""

    /**
     * Unlike most of the paths above, this one begins with "/".
     */
    const val HMS_GET_CONFIG_URL = "/api/hms/v1/getHelpConfig"

    /**
     * kycUrl has no leading slash, while withdrawCashPageUrl and profilePage begin with "/".
     * Joining these to a base therefore needs different handling.
     */
    @get:JvmName("kycUrlValue") @set:JvmName("kycUrlValue")
    var kycUrl =
        "rcspa/kyc/isBgTransparent=true&showVerificationMessage=false"
    @get:JvmName("withdrawCashPageUrlValue") @set:JvmName("withdrawCashPageUrlValue")
    var withdrawCashPageUrl = "/rcspa/withdraw"
    @get:JvmName("profilePageValue") @set:JvmName("profilePageValue")
    var profilePage = "/rcspa/account"

    // Java-style accessors, the form Kotlin callers use
    fun getMecAnalyticsUrl(): String = mecAnalyticsUrl
    fun getBotAnalyticsUrl(): String = botAnalyticsUrl
    fun getConfigUrl(): String = configUrl
    fun getEdsNotifierUrl(): String = edsNotifierUrl
    fun getFusionurl(): String = fusionurl
    fun getKycUrl(): String = kycUrl
    fun getLobbySocketUrl(): String = lobbySocketUrl
    fun getMrcUrl(): String = mrcUrl
    fun getMy11circleUrl(): String = my11circleUrl
    fun getNewAnalyticsUrl(): String = newAnalyticsUrl
    fun getProfilePage(): String = profilePage
    fun getReverieAttributionUrl(): String = reverieAttributionUrl
    fun getReverieBaseUrl(): String = reverieBaseUrl
    fun getTpgAnalyticsLudo(): String = tpgAnalyticsLudo
    fun getTpgAnalyticsPoker(): String = tpgAnalyticsPoker
    fun getTpgAnalyticsUrl(): String = tpgAnalyticsUrl
    fun getUpdateUrl(): String = updateUrl
    /**
     * getWebUrl is the only getter that returns a nullable type, matching the declared type of
     * webUrl.
     */
    fun getWebUrl(): String? = webUrl
    fun getWithdrawCashPageUrl(): String = withdrawCashPageUrl
    /**
     * These setters write only the single field named. Calling setMrcUrl does not recompute
     * updateUrl, which is derived from mrcUrl only inside setUrlsWithConfiguration.
     */
    fun setConfigUrl(value: String) { configUrl = value }
    fun setKycUrl(value: String) { kycUrl = value }
    fun setMrcUrl(value: String) { mrcUrl = value }
    fun setPointsTournamentTutorialUrl(value: String) { pointsTournamentTutorialUrl = value }
    fun setReverieAttributionUrl(value: String) { reverieAttributionUrl = value }
    /**
     * updateUrl set here is replaced the next time setUrlsWithConfiguration runs.
     */
    fun setUpdateUrl(value: String) { updateUrl = value }
}
