/*
 * Keeps one process-wide store of app settings and user session values on Android
 * SharedPreferences, spread across several named preference files that are opened once when the
 * instance is built. Most members are thin typed get/set pairs over fixed keys that return a
 * default when the key is absent. A few encode maps or models as JSON with Gson, and a generic
 * family reads or writes any named file on demand. Writes go through an editor's apply() or
 * through SharedPrefUtils.putString. The instance comes from the companion's getInstance, and many
 * values can be reached both as a Kotlin property and as an explicit get/set method, with JvmName
 * annotations keeping their JVM signatures apart.
 */
package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import bh.SharedPrefUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.google.gson.JsonSyntaxException
import java.util.HashMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Class containing all the sharedPrefs we need
 */
@SuppressLint("StaticFieldLeak")
class PreferenceManager private constructor(val context: Context) {

    /**
     * Backs most of the user, login, payment and flag keys below. It is also what
     * userSharedPreference and userSharedPrefEditor expose, so code outside this class can write
     * the same keys directly.
     */
    private val userSharedPref: SharedPreferences =
        context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_PRIVATE)

    private val curatedJourneySharedPref: SharedPreferences =
        context.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE)
    val curatedSharedPref: SharedPreferences
        get() = curatedJourneySharedPref
    /**
     * Each editor getter calls edit(), which creates a new Editor on every access. A caller must
     * keep one editor reference, make all puts on it and then apply or commit that same editor,
     * because puts made through separate property reads never reach storage.
     */
    val curatedSharedPrefEditor: SharedPreferences.Editor
        get() = curatedJourneySharedPref.edit()

    private val curatedJourneyStateDataSharedPref: SharedPreferences =
        context.getSharedPreferences("curatedJourneyStateData", Context.MODE_PRIVATE)
    val curatedStateDataSharedPref: SharedPreferences
        get() = curatedJourneyStateDataSharedPref
    val curatedStateDataSharedPrefEditor: SharedPreferences.Editor
        get() = curatedJourneyStateDataSharedPref.edit()

    /**
     * Opened eagerly like the other files. The JvmName keeps its JVM getter from colliding with
     * the explicit getUnitySharedPref() declared near the end of the class.
     */
    @get:JvmName("unitySharedPrefValue")
    val unitySharedPref: SharedPreferences =
        context.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE)

    /**
     * Hands out a new Editor on every read, as the other editor getters do.
     */
    val unitySharedPrefEditor: SharedPreferences.Editor
        get() = unitySharedPref.edit()

    /**
     * Exposed read-only through rcCookiesSharedPref; this class offers no editor for it.
     */
    private val rummyCircleCookiesPref: SharedPreferences =
        context.getSharedPreferences("com.rummycircle.cookies", Context.MODE_PRIVATE)
    val rcCookiesSharedPref: SharedPreferences
        get() = rummyCircleCookiesPref

    /**
     * The renamed JVM getter avoids a clash with getUserSharedPreference() among the alias
     * methods, and both return the same object.
     */
    @get:JvmName("userSharedPreferenceValue")
    val userSharedPreference: SharedPreferences
        get() = userSharedPref

    /**
     * Renamed so it does not clash with getUserSharedPrefEditor(). Like the other editor getters,
     * it yields a fresh Editor on every access.
     */
    @get:JvmName("userSharedPrefEditorValue")
    val userSharedPrefEditor: SharedPreferences.Editor
        get() = userSharedPref.edit()

    /**
     * Gives empty text when nothing is stored, and toString() turns the nullable getString result
     * into the declared non-null String.
     */
    fun getQueryParamsDL(): String{
        return userSharedPref.getString("ADD_CASH_DL_QUERY_PARAMS", "").toString()
    }

    /**
     * Shares its key with getQueryParamsDL and with both the queryParamsDL and queryParams
     * properties. A null value is passed to SharedPrefUtils.putString unchanged.
     */
    fun setQueryParams(value: String?) {
        SharedPrefUtils.putString(userSharedPref, "ADD_CASH_DL_QUERY_PARAMS", value)
    }

    /**
     * Reads false until setIsPokerCall has stored true.
     */
    fun getIsPokerCall(): Boolean {
        return userSharedPref.getBoolean("IsPokerCall", false)
    }

    fun setIsPokerCall(value: Boolean) {
        userSharedPref.edit().putBoolean(
            "IsPokerCall",
            value
        ).apply()
    }

    /**
     * Reads -1 when no amount has been saved, so callers can tell an unset amount from a stored
     * zero.
     */
    @get:JvmName("payableAmountValue")
    var payableAmount: Int
        get() = userSharedPref.getInt("PAYABLE_AMOUNT", -1)
        set(value) {
            userSharedPref.edit().putInt(
                "PAYABLE_AMOUNT",
                value
            ).apply()
        }

    @get:JvmName("ticketIdValue")
    val ticketId: String?
        get() = userSharedPref.getString("ticketId", "")

    fun setTicketId(ticketId: String) {
        SharedPrefUtils.putString(userSharedPref, "ticketId", ticketId)
    }

    /**
     * Like payableAmount, it uses -1 to mark an amount that was never stored.
     */
    @get:JvmName("ticketAmountValue")
    var ticketAmount: Int
        get() = userSharedPref.getInt("ticketAmount", -1)
        set(value) {
            userSharedPref.edit()
                .putInt(
                    "ticketAmount",
                    value
                )
                .apply()
        }

    /**
     * Writes the key that the source property and getSource() read back, which is empty text while
     * unset.
     */
    fun setAddCashSource(source: String) {
        SharedPrefUtils.putString(
            userSharedPref,
            "source",
            source
        )
    }


    @get:JvmName("sourceValue")
    val source: String?
        get() = userSharedPref.getString("source", "")

    /**
     * Does a read-modify-write over the JSON map under DYNAMIC_ASSET_STATUS. It loads the stored
     * map, puts or replaces the entry for assetName, writes the JSON back and then stores the map
     * size as the download count. For example, a stored map {a=x} plus asset b gives a count of 2,
     * while setting a again only replaces its value and leaves the count at 1.
     */
    fun setDynamicAssetStatus(assetName: String, assetMd5: String) {
        val hashMap: HashMap<String, String> =
            dymaicAssetStatusMap
        hashMap[assetName] = assetMd5
        val gson =
            GsonBuilder().serializeNulls().setLenient().create()
        val json =
            gson.toJson(hashMap, object : TypeToken<HashMap<Int?, Boolean?>?>() {}.type)
        Logger.d("Dynamic hashmap while setting", json)
        // The JSON and the count are written in two separate editor transactions. The count is
        // recomputed from the map just written rather than incremented, so it always follows the
        // map size.
        unitySharedPref.edit().putString("DYNAMIC_ASSET_STATUS", json).apply()
        val dynamicAssetDownloadCount = hashMap.size
        unitySharedPref.edit().putInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", dynamicAssetDownloadCount).apply()
    }

    /**
     * Zero until setDynamicAssetStatus or removeDynamicAssetFromMap has stored a count.
     */
    fun getDynamicAssetDownloadCount(): Int{
        return unitySharedPref.getInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", 0)
    }


    /**
     * Decodes a fresh HashMap on every read, so changing the returned map changes nothing in
     * storage until one of the two writers saves it. The JvmName keeps this getter apart from
     * getDymaicAssetStatusMap().
     */
    @get:JvmName("dymaicAssetStatusMapValue")
    val dymaicAssetStatusMap: HashMap<String, String>
        get() {
            val json =
                unitySharedPref.getString("DYNAMIC_ASSET_STATUS", "")
            val gson = Gson()
            // An absent key yields empty text, which Gson parses to null, and the elvis below
            // turns that into an empty map. Malformed stored JSON makes Gson throw, and this
            // getter does not catch it.
            val hashMap: HashMap<String, String>? =
                gson.fromJson(json, object : TypeToken<HashMap<String?, String?>?>() {}.type)
            Logger.d("Dynamic hashmap", json.toString())
            return hashMap ?: HashMap()
        }

    /**
     * Mirrors setDynamicAssetStatus. Removing a name that is not in the map leaves the map
     * unchanged, but the JSON and the count are still rewritten, so the count matches the map size
     * either way.
     */
    fun removeDynamicAssetFromMap(assetName: String) {
        val hashMap: HashMap<String, String> =
            dymaicAssetStatusMap
        hashMap.remove(assetName)
        val gson =
            GsonBuilder().serializeNulls().setLenient().create()
        val json =
            gson.toJson(hashMap, object : TypeToken<HashMap<Int?, Boolean?>?>() {}.type)
        unitySharedPref.edit().putString("DYNAMIC_ASSET_STATUS", json).apply()
        val dynamicAssetDownloadCount = hashMap.size
        unitySharedPref.edit().putInt("DYNAMIC_ASSET_DOWNLOAD_COUNT", dynamicAssetDownloadCount).apply()
    }

    fun setPassword(password: String) {
        SharedPrefUtils.putString(userSharedPref, "password", password)
    }

    /**
     * Opens the named preference file on each call, so it can write to any file, not only those
     * cached as fields. apply() updates the in-memory value at once and writes to disk later.
     */
    fun setString(
        context: Context,
        sharedPrefName: String,
        key: String,
        value: String
    ) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putString(key, value).apply()
    }

    /**
     * Returns the stored value, or defaultValue when the key is missing, so a null default also
     * gives null for a missing key. Apart from that, null comes back only when the lookup throws,
     * for example a ClassCastException when the key holds a non-String value, and the stack trace
     * is printed. getInt, getBoolean and getLong below follow the same pattern, so a null from
     * them means a failure rather than an absent key.
     */
    fun getString(
        context: Context,
        sharedPrefName: String,
        key: String,
        defaultValue: String?
    ): String? {
        try {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getString(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setInt(
        context: Context,
        sharedPrefName: String,
        key: String,
        value: Int
    ) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putInt(key, value).apply()
    }

    fun getInt(
        context: Context,
        sharedPrefName: String,
        key: String,
        defaultValue: Int
    ): Int? {
        try {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getInt(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setBoolean(
        context: Context,
        sharedPrefName: String,
        key: String,
        value: Boolean
    ) {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        sharedPref.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(
        context: Context,
        sharedPrefName: String,
        key: String,
        defaultValue: Boolean
    ): Boolean? {
        try {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getLong(
        context: Context,
        sharedPrefName: String,
        key: String,
        defaultValue: Long
    ): Long? {
        try {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
            return sharedPref.getLong(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses the same key that getRCVibPattern and the rcVibPattern property read.
     */
    fun setRcVibPattern(pattern: String) {
        SharedPrefUtils.putString(userSharedPref, "rC_vibration_pattern", pattern)
    }

    fun getRCVibPattern() : String {
        return userSharedPref.getString("rC_vibration_pattern", "").toString()
    }

    /**
     * Gives empty text when no pattern has been stored.
     */
    fun getMy11cVibPattern() : String {
        return userSharedPref.getString("my11C_vibration_pattern", "").toString()
    }

    fun setMy11cVibPattern(pattern: String) {
        SharedPrefUtils.putString(userSharedPref, "my11C_vibration_pattern", pattern)
    }

    /**
     * May store null. The buildMode property reads this key with a null default rather than empty
     * text.
     */
    fun setBuildMode(platformBuildMode: String?){
        SharedPrefUtils.putString(userSharedPref, "build_mode", platformBuildMode)
    }

    /**
     * Both accessors are renamed on the JVM so they do not clash with the explicit getSSID() and
     * setSSID() declared later.
     */
    @get:JvmName("SSIDValue")
    @set:JvmName("SSIDValue")
    var SSID: String
        get() = userSharedPref.getString("NETWORK_SSID", "").toString()
        set(ssid) {
            SharedPrefUtils.putString(
                userSharedPref,
                "NETWORK_SSID",
                ssid
            )
        }

    /**
     * Falls back to a built-in base address when nothing is stored, and the elvis turns a null
     * result into empty text. The setter passes its nullable value to SharedPrefUtils.putString as
     * is.
     */
    var setup: String?
        get() = userSharedPref.getString(
            "setup",
            "https://m.cardgames.example/"
        ) ?: ""
        set(loginCdnUrl) {
            SharedPrefUtils.putString(
                userSharedPref,
                "setup",
                loginCdnUrl
            )
        }

    /**
     * Decodes the stored upgrade-config JSON on each read. Empty or missing text gives null
     * without any parsing, and malformed JSON is caught as JsonSyntaxException and also gives
     * null, so callers need only a null check.
     */
    @get:JvmName("cachedUpgradeConfigResponseValue")
    val cachedUpgradeConfigResponse: UpdateConfigModel?
        get() {
            val updateConfigJsonString = userSharedPref.getString("upgrade_config_response_key", "").toString()
            var updateConfigModel: UpdateConfigModel? = null
            if (updateConfigJsonString.isNotEmpty()) {
                try {
                    updateConfigModel = Gson().fromJson(
                        updateConfigJsonString,
                        UpdateConfigModel::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            return updateConfigModel
        }

    fun getLastCachedVersionName(): String {
        return userSharedPref.getString("version_name", "").toString()
    }

    fun setLastCachedVersionName(versionName: String?) {
        SharedPrefUtils.putString(userSharedPref, "version_name", versionName)
    }

    /**
     * Zero means no time was saved. saveLastUpdateDialogShownTime stores whatever value the caller
     * passes, in whatever unit the caller uses.
     */
    val lastUpdateDialogShownTime: Long
        get() = userSharedPref.getLong("UPDATE_DIALOG_LAST_SHOWN_DATE", 0)

    fun saveLastUpdateDialogShownTime(currentTime: Long) {
        userSharedPref.edit()
            .putLong("UPDATE_DIALOG_LAST_SHOWN_DATE", currentTime).apply()
    }

    /**
     * Read back through isLoggedInStatus. clearLoginSharedPrefs removes this key, after which that
     * getter returns false.
     */
    fun setLoginStatus(isLoggedIn: Boolean) {
        userSharedPref.edit().putBoolean("logged_in_status", isLoggedIn).apply()
    }

    /**
     * Reads 0 when no user is stored. clearLoginSharedPrefs removes user_id but not
     * LAST_LOGGED_IN_USER_ID, so lastLoggedInUserId keeps its value after the login keys are
     * cleared.
     */
    @get:JvmName("userIdValue")
    @set:JvmName("userIdValue")
    var userId: Long
        get() = userSharedPref.getLong("user_id", 0)
        set(userID) {
            userSharedPref.edit().putLong("user_id", userID).apply()
        }

    @get:JvmName("lastLoggedInUserIdValue")
    @set:JvmName("lastLoggedInUserIdValue")
    var lastLoggedInUserId: Long
        get() = userSharedPref.getLong("LAST_LOGGED_IN_USER_ID", 0)
        set(userID) {
            userSharedPref.edit().putLong("LAST_LOGGED_IN_USER_ID", userID).apply()
        }

    /**
     * Kept under its own key, separate from user_id, and clearLoginSharedPrefs does not remove it.
     */
    var userIdForVerifyOtp: Long
        get() = userSharedPref.getLong("user_id_for_otp", 0)
        set(userID) {
            userSharedPref.edit().putLong("user_id_for_otp", userID).apply()
        }

    fun getKycStatus(): String? {
        return userSharedPref.getString(
            "KYC_STATUS",
            ""
        )
    }

    fun setKycStatus(kycStatus: String) {
        SharedPrefUtils.putString(userSharedPref, "KYC_STATUS", kycStatus)
    }

    /**
     * Reads the same username key as loggedInUserName; both give empty text when unset.
     */
    @get:JvmName("userNameValue")
    val userName: String?
        get() = userSharedPref.getString(
            "username",
            ""
        )

    fun setUserName(userName: String) {
        SharedPrefUtils.putString(userSharedPref, "username", userName)
    }

    /**
     * Stores under login_id, which clearLoginSharedPrefs does not remove, unlike username.
     */
    fun setLoginId(userName: String) {
        SharedPrefUtils.putString(userSharedPref, "login_id", userName)
    }

    @get:JvmName("loginIdValue")
    val loginId:String
        get() = userSharedPref.getString("login_id", "").toString()


    /**
     * Per-game keys are built by appending gameId to a fixed prefix, so gameId "7" reads
     * GAME_LOCAL_ASSETS_VERSION7. A missing entry reads as "0.0", and saveLocalSnlAssetsVersion
     * writes this same key.
     */
    fun getLocalGameAssetsVersion(gameId: String): String? {
        return userSharedPref.getString("GAME_LOCAL_ASSETS_VERSION" + gameId, "0.0")
    }

    /**
     * Reads -1 when no status has been saved for the game.
     */
    fun getLocalGameAssetsStatus(gameId: String): Int {
        return userSharedPref.getInt("GAME_ASSETS_STATUS" + gameId, -1)
    }

    /**
     * Takes an Int gameId while the getter takes a String. String concatenation makes 7 and "7"
     * both produce the key GAME_ASSETS_STATUS7, so the two calls refer to one entry.
     */
    fun saveLocalGameAssetsStatus(status: Int, gameId: Int) {
        userSharedPref.edit().putInt("GAME_ASSETS_STATUS" + gameId, status).apply()
    }

    /**
     * Defaults to "0" when no config version has been stored for the game.
     */
    fun getLocalGameAssetsConfig(gameId: String): String? {
        return userSharedPref.getString("GAME_ASSETS_CONFIG" + gameId, "0")
    }

    fun saveLocalGameAssetsConfig(gameAssetsConfigVersion: String?, gameId: String) {
        userSharedPref.edit()
            .putString(
                "GAME_ASSETS_CONFIG" + gameId,
                gameAssetsConfigVersion
            )
            .apply()
    }

    /**
     * Reads zero when nothing has been stored for the game.
     */
    fun getGameAssetsRetryMaxAttemptsVersion(gameId: String): Int {
        return userSharedPref.getInt("GAME_ASSETS_RETRY_MAX_ATTEMPTS" + gameId, 0)
    }

    fun saveGameAssetsRetryMaxAttemptsVersion(
        retryMaxAttemptsConfigVersion: Int,
        gameId: String
    ) {
        userSharedPref.edit()
            .putInt(
                "GAME_ASSETS_RETRY_MAX_ATTEMPTS" + gameId,
                retryMaxAttemptsConfigVersion
            ).apply()
    }

    val loggedInUserName: String?
        get() = userSharedPref.getString("username", "")



    /**
     * Started and completed are separate flags, and neither setter changes the other, so callers
     * decide how the two combine.
     */
    fun setDynamicRNDownloadStarted(status:Boolean) {
        userSharedPref.edit()
            .putBoolean("DYNAMIC_RN_DOWNLOAD_STARTED",status)
            .apply()
    }

    fun getDynamicRNDownloadStartedStatus(): Boolean {
        return userSharedPref.getBoolean(
            "DYNAMIC_RN_DOWNLOAD_STARTED",
            false
        )
    }

    fun setDynamicRNDownloadCompleted(status:Boolean){
        userSharedPref.edit()
            .putBoolean("DYNAMIC_RN_DOWNLOAD_COMPLETED",status)
            .apply()
    }

    fun getDynamicRNDownloadCompletedStatus(): Boolean {
        return userSharedPref.getBoolean(
            "DYNAMIC_RN_DOWNLOAD_COMPLETED",
            false
        )
    }

    /**
     * Reads false until setIsInstallment has stored true.
     */
    fun getIsInstallment(): Boolean {
        return userSharedPref.getBoolean("isInstallment", false)
    }

    fun setIsInstallment(isInstallment: Boolean) {
        userSharedPref.edit().putBoolean("isInstallment", isInstallment).apply()
    }

    /**
     * The argument is used as the key itself, not as a value, and an unknown key yields empty
     * text.
     */
    fun getAssetStatus(soStatus: String): String? {
        return userSharedPref.getString(soStatus, "")
    }

    /**
     * Reads false until setIsOffline has stored true.
     */
    fun getIsOffline(): Boolean {
        return userSharedPref.getBoolean("IS_OFFLINE", false)
    }

    fun setIsOffline(isOffline: Boolean) {
        userSharedPref.edit().putBoolean("IS_OFFLINE", isOffline).apply()
    }


    /**
     * Writes under the GAME_LOCAL_ASSETS_VERSION prefix that getLocalGameAssetsVersion reads, so
     * the gameId must be formatted the same way for both.
     */
    fun saveLocalSnlAssetsVersion(assetsVersion: String?, gameId: String) {
        userSharedPref.edit().putString("GAME_LOCAL_ASSETS_VERSION" + gameId, assetsVersion)
            .apply()
    }

    /**
     * Read both through this method and through the addCashPromoCode property.
     */
    fun getAddCashPromoCode(): String? {
        return userSharedPref.getString("promo_code", "")
    }

    fun setAddCashPromoCode(promoCode: String) {
        SharedPrefUtils.putString(userSharedPref, "promo_code", promoCode)
    }


    fun getAddCashItemId(): String? {
        return userSharedPref.getString("item_id", "")
    }

    fun setAddCashItemId(itemId: String) {
        SharedPrefUtils.putString(userSharedPref, "item_id", itemId)
    }

    /**
     * Only the setter is renamed, to keep it apart from setChatBotData() below, and the getter
     * keeps its ordinary JVM name.
     */
    @set:JvmName("chatBotDataValue")
    var chatBotData: String?
        get() = userSharedPref.getString("CHAT_BOT_DATA", "")
        set(chatBotJsonData) {
            SharedPrefUtils.putString(
                userSharedPref,
                "CHAT_BOT_DATA",
                chatBotJsonData
            )
        }

    /**
     * Reads false until this key has been stored as true.
     */
    val isAppsflyerAttributionRecievedOnce: Boolean
        get() = userSharedPref.getBoolean("KEY_APPSFLYER_ATTRIBUTION_RECEIVED", false)

    /**
     * The renamed setter avoids a clash with setRationaleShown() below.
     */
    @set:JvmName("rationaleShownValue")
    var rationaleShown: Boolean
        get() = userSharedPref.getBoolean("RATIONALE_SHOWN", false)
        set(value) {
            userSharedPref.edit().putBoolean(
                "RATIONALE_SHOWN",
                value
            ).apply()
        }

    /**
     * Reads the key that setLoginStatus writes and that clearLoginSharedPrefs removes.
     */
    val isLoggedInStatus: Boolean
        get() = userSharedPref.getBoolean("logged_in_status", false)

    @get:JvmName("panStatusValue")
    val panStatus: String?
        get() = userSharedPref.getString("PAN_STATUS", "")

    fun setPanStatus(panStatus: String) {
        SharedPrefUtils.putString(userSharedPref, "PAN_STATUS", panStatus)
    }

    /**
     * Removes the session keys one at a time, each through its own editor and apply(), and then
     * clears the attribution parameters. Keys outside this list, such as login_id,
     * LAST_LOGGED_IN_USER_ID and the KYC and PAN values, stay stored.
     */
    fun clearLoginSharedPrefs() {
        removeParamFromLoginPref("username")
        removeParamFromLoginPref("password")
        removeParamFromLoginPref("loginChallenge")
        removeParamFromLoginPref("logged_in_status")
        removeParamFromLoginPref("rememberMe")
        removeParamFromLoginPref("loggedInMedium")
        removeParamFromLoginPref("loggedInChannel")
        removeParamFromLoginPref("user_id")
        removeParamFromLoginPref("KEY_ADDRESS_CACHE")
        // Runs after the key removals and gets the attribution instance with the application
        // context, not this instance's context.
        NativeAppAttribution.getInstance(KrakenApplication.getApplicationContext())
            .clearParams()
    }

    /**
     * Removing a key that is not present has no effect on the file.
     */
    fun removeParamFromLoginPref(paramToBeRemoved: String?) {
        userSharedPref.edit().remove(paramToBeRemoved).apply()
    }

    /**
     * The geolocation values come from unitySharedPref, not the user file, and both default to
     * empty text.
     */
    @get:JvmName("currentStateValue")
    val currentState: String?
        get() = unitySharedPref.getString("geolocation_state", "")

    val currentCity: String?
        get() = unitySharedPref.getString("geolocation_city", "")

    /**
     * The property and setConsentStatus share one key, and assigning the property simply calls
     * that method.
     */
    @get:JvmName("consentStatusValue") @set:JvmName("consentStatusValue")
    var consentStatus: Boolean
        get() = userSharedPref.getBoolean("CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS", false)
        set(value) = setConsentStatus(value)

    fun setConsentStatus(status: Boolean) {
        userSharedPref.edit()
            .putBoolean("CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS", status)
            .apply()
    }

    /**
     * clearLoginSharedPrefs also removes KEY_ADDRESS_CACHE, so this reads empty text after those
     * keys are cleared.
     */
    @get:JvmName("addressFormCacheValue")
    val addressFormCache: String?
        get() = userSharedPref.getString("KEY_ADDRESS_CACHE", "")

    fun setAddressFormCache(cache: String) {
        SharedPrefUtils.putString(userSharedPref, "KEY_ADDRESS_CACHE", cache)
    }

    val isWhatsAppInstalled: Boolean
        get() = userSharedPref.getBoolean("WHATS_APP_INSTALLED_STATUS", false)

    fun setWhatsAppInstalledStatus(status: Boolean) {
        userSharedPref.edit()
            .putBoolean("WHATS_APP_INSTALLED_STATUS", status).apply()
    }

    /**
     * Resets the file map in DOWNLOADER_SP by storing an empty map's JSON, which Gson writes as
     * {}. The key is overwritten rather than removed, and bgDownloadStatusMap then returns an
     * empty map.
     */
    fun deleteTempStatusFromModule() {
        val gameDownloadPref = context.getSharedPreferences(
            "DOWNLOADER_SP",
            Context.MODE_PRIVATE
        )
        val dropDownloadStatusHashMap = HashMap<String, String>()

        val gson = GsonBuilder().serializeNulls().setLenient().create()
        val json = gson.toJson(
            dropDownloadStatusHashMap,
            object : TypeToken<HashMap<String?, String?>?>() {}.type
        )
        SharedPrefUtils.putString(
            gameDownloadPref,
            "DOWNLOADED_FILE_MAP",
            json
        )
    }

    /**
     * Reads the DOWNLOADER_SP key that deleteTempStatusFromModule resets. A missing key gives
     * empty text, which Gson parses to null, and the null check below turns that into an empty
     * map. A new map is built on each read, so changing it does not touch storage.
     */
    val bgDownloadStatusMap: HashMap<String, String>
        get() {
            val gameDownloadPref = context.getSharedPreferences(
                "DOWNLOADER_SP",
                Context.MODE_PRIVATE
            )
            val tempJson =
                gameDownloadPref.getString("DOWNLOADED_FILE_MAP", "")
            val gson = Gson()
            var dropDownloadHashMap = gson.fromJson<HashMap<String, String>>(
                tempJson, object :
                    TypeToken<HashMap<String, String?>?>() {}.type
            )
            if (dropDownloadHashMap == null) {
                dropDownloadHashMap = HashMap<String, String>()
            }
            return dropDownloadHashMap
        }

    /**
     * Gives empty text until an id is stored. Only the setter is renamed, to stay apart from the
     * explicit setter further down.
     */
    @set:JvmName("firebaseAppInstanceIdValue")
    var firebaseAppInstanceId: String
        get() = userSharedPref.getString("firebase_app_instance_id","").toString()
        set(appInstanceId) {
            SharedPrefUtils.putString(
                userSharedPref,
                "firebase_app_instance_id",
                appInstanceId
            )
        }

    val purchaseModel: String?
        get() = userSharedPref.getString("purchase_model", "")

    fun setPurchaseModel(purchaseModel: String) {
        SharedPrefUtils.putString(
            userSharedPref,
            "purchase_model",
            purchaseModel
        )
    }

    /**
     * The renamed getter keeps it apart from getCheckLoginData() below.
     */
    @get:JvmName("checkLoginDataValue")
    val checkLoginData: String?
        get() = userSharedPref.getString("check_login_data", "")

    fun setCheckLoginData(value: String) {
        SharedPrefUtils.putString(
            userSharedPref,
            "check_login_data",
            value
        )
    }


    // Callers use both the property form and the get/set form of these members.
    fun getSSID(): String = SSID
    /**
     * Each alias simply forwards to a property or method of this class. The JvmName annotations on
     * those properties are what let both forms exist side by side on the JVM.
     */
    fun getAddressFormCache(): String? = addressFormCache
    fun getCachedUpgradeConfigResponse(): UpdateConfigModel? = cachedUpgradeConfigResponse
    fun getCheckLoginData(): String? = checkLoginData
    fun getCurrentState(): String? = currentState
    fun getDymaicAssetStatusMap(): HashMap<String, String> = dymaicAssetStatusMap
    fun getKycUpdateData(): String? = kycUpdateData
    fun getLastLoggedInUserId(): Long = lastLoggedInUserId
    fun getLoginId(): String = loginId
    fun getPanStatus(): String? = panStatus
    fun getPayableAmount(): Int = payableAmount
    fun getSource(): String? = source
    fun getTicketAmount(): Int = ticketAmount
    fun getTicketId(): String? = ticketId
    fun getUnitySharedPref(): SharedPreferences = unitySharedPref
    fun getUserId(): Long = userId
    fun getUserName(): String? = userName
    fun getUserSharedPrefEditor(): SharedPreferences.Editor = userSharedPrefEditor
    fun getUserSharedPreference(): SharedPreferences = userSharedPreference
    fun setSSID(value: String) { SSID = value }
    fun setChatBotData(value: String?) { chatBotData = value }
    fun setFirebaseAppInstanceId(value: String) { firebaseAppInstanceId = value }
    fun setKycUpdateData(value: String?) { kycUpdateData = value }
    fun setLastLoggedInUserId(value: Long) { lastLoggedInUserId = value }
    fun setRationaleShown(value: Boolean) { rationaleShown = value }
    fun setUserId(value: Long) { userId = value }
    /**
     * Read-only lower-case alias for SSID, reading the same NETWORK_SSID key.
     */
    val ssid: String @JvmName("ssidValue") get() = SSID
    /**
     * A null assigned through this property, or through addCashPromoCode below, becomes empty text
     * before it is stored.
     */
    var addCashItemId: String?
        @JvmName("addCashItemIdValue") get() = getAddCashItemId()
        @JvmName("addCashItemIdValue") set(value) = setAddCashItemId(value ?: "")
    var addCashPromoCode: String?
        @JvmName("addCashPromoCodeValue") get() = getAddCashPromoCode()
        @JvmName("addCashPromoCodeValue") set(value) = setAddCashPromoCode(value ?: "")
    /**
     * Parses on each read through getConfigABValue, so a read can throw if the stored JSON is
     * malformed.
     */
    val configABValue: ConfigABValue @JvmName("configABValueValue") get() = getConfigABValue()
    val configData: String? @JvmName("configDataValue") get() = getConfigData()
    val dynamicAssetDownloadCount: Int @JvmName("dynamicAssetDownloadCountValue") get() = getDynamicAssetDownloadCount()
    var lastCachedVersionName: String
        @JvmName("lastCachedVersionNameValue") get() = getLastCachedVersionName()
        @JvmName("lastCachedVersionNameValue") set(value) = setLastCachedVersionName(value)
    var my11cVibPattern: String
        @JvmName("my11cVibPatternValue") get() = getMy11cVibPattern()
        @JvmName("my11cVibPatternValue") set(value) = setMy11cVibPattern(value)
    /**
     * queryParamsDL and queryParams are two names for the same stored value.
     */
    var queryParamsDL: String
        @JvmName("queryParamsDLValue") get() = getQueryParamsDL()
        @JvmName("queryParamsDLValue") set(value) = setQueryParams(value)
    var queryParams: String
        @JvmName("queryParamsValue") get() = getQueryParamsDL()
        @JvmName("queryParamsValue") set(value) = setQueryParams(value)
    /**
     * Reads the password key that clearLoginSharedPrefs removes, so it gives empty text after
     * those keys are cleared.
     */
    var password: String
        @JvmName("passwordValue") get() = userSharedPref.getString("password", "").toString()
        @JvmName("passwordValue") set(value) = setPassword(value)
    var rcVibPattern: String
        @JvmName("rcVibPatternValue") get() = userSharedPref.getString("rC_vibration_pattern", "").toString()
        @JvmName("rcVibPatternValue") set(value) = setRcVibPattern(value)
    var whatsAppInstalledStatus: Boolean
        @JvmName("whatsAppInstalledStatusValue") get() = isWhatsAppInstalled
        @JvmName("whatsAppInstalledStatusValue") set(value) = setWhatsAppInstalledStatus(value)
    /**
     * Unlike most getters here, this one defaults to null when nothing is stored.
     */
    var buildMode: String?
        @JvmName("buildModeValue") get() = userSharedPref.getString("build_mode", null)
        @JvmName("buildModeValue") set(value) = setBuildMode(value)

    companion object {

        // @Volatile makes a finished instance visible to other threads that read it outside the
        // lock in getInstance.
        @Volatile
        private var instance: PreferenceManager? = null

        // Uses the application context when no instance exists yet. The nested
        // getInstance(context) call enters the same monitor again, which JVM locks allow, and its
        // own re-check still prevents a second instance.
        fun getInstance(): PreferenceManager {
            return instance ?: synchronized(this) {
                instance ?: getInstance(KrakenApplication.getApplicationContext())
            }
        }

        // Uses double-checked creation: the unlocked read serves the common case, and the re-check
        // inside synchronized stops two threads from both building an instance. Only the context
        // from the very first call is kept, and contexts passed later are ignored. The class-level
        // StaticFieldLeak suppression covers holding that context in this static field.
        fun getInstance(context: Context): PreferenceManager {
            return instance ?: synchronized(this) {
                instance ?: PreferenceManager(
                    context
                ).also { instance = it }
            }
        }
    }

    var fallbackAbConfig: Boolean
        get() = userSharedPref.getBoolean("fallback_ab_config", false)
        set(fallbackAbConfig) {
            userSharedPref.edit().putBoolean("fallback_ab_config", fallbackAbConfig)
                .apply()
        }

    /**
     * Decodes config_data into a new ConfigABValue on every call. Parse errors from stored text
     * are not caught here and reach the caller, unlike in cachedUpgradeConfigResponse.
     */
    fun getConfigABValue(): ConfigABValue {
        val configDataStr = userSharedPref.getString("config_data", "")
        val gson = Gson()
        // Falls back to built-in defaults when no config has been stored yet
        return if (configDataStr!!.isEmpty()) {
            gson.fromJson(
                "{\n  \"testimonial\": [\n    {\n      \"header\": \"Arjun Mehta\",\n      \"title\": \"Andhra Pradesh\",\n      \"imageUrl\": \"https://cdn.example/images/testimonial1.jpg\",\n      \"content\": \"I have won \u20b925,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n    },\n    {\n      \"header\": \"Priya Nair\",\n      \"title\": \"Maharashtra\",\n      \"imageUrl\": \"https://cdn.example/images/testimonial2.jpg\",\n      \"content\": \"I won \u20b960,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n    },\n    {\n      \"header\": \"Karan Iyer\",\n      \"title\": \"Tamilnadu\",\n      \"imageUrl\": \"https://cdn.example/images/testimonial3.jpg\",\n      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n    }\n  ],\n  \"registrationMode\": \"REGISTER\",\n  \"isMobileFieldVisible\": true,\n  \"isBREVisible\": true,\n  \"isPaymentLogoVisibile\": true,\n  \"bonusText1\": \"\",\n  \"bonusText2\": \"Cash Bonus inside*\",\n  \"bonusAmount\": 0,\n  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n}",
                ConfigABValue::class.java
            )
        } else {
            gson.fromJson(configDataStr, ConfigABValue::class.java)
        }
    }

    /**
     * getConfigABData, getConfigData and the configData property all return the same raw
     * config_data text, which is empty when unset.
     */
    fun getConfigABData(): String? {
        return userSharedPref.getString("config_data", "")
    }

    fun getConfigData(): String? {
        return userSharedPref.getString("config_data", "")
    }

    /**
     * Both accessors are renamed to stay apart from getKycUpdateData() and setKycUpdateData(),
     * which forward to this property.
     */
    @get:JvmName("kycUpdateDataValue")
    @set:JvmName("kycUpdateDataValue")
    var kycUpdateData: String?
        get() = userSharedPref.getString("KYC_UPDATE_DATA", "")
        set(kycJsonData) {
            SharedPrefUtils.putString(userSharedPref, "KYC_UPDATE_DATA", kycJsonData)
        }

    /**
     * Returns the raw text as setUpgradeReminderDataStr stored it, or empty text when unset, and
     * does not parse it.
     */
    val upgradeReminderDataStr: String?
        get() = userSharedPref.getString(
            "upgrade_reminder_data",
            ""
        )

    fun setUpgradeReminderDataStr(response: String) {
        SharedPrefUtils.putString(
            userSharedPref,
            "upgrade_reminder_data",
            response
        )
    }

}
