/*
 * Builds the JSON metadata string attached to registration and login tracking events. The
 * getMetadataExtra overloads fill a fresh instance from several sources: the caller's arguments,
 * the stored A/B config, preferences, and device and network details. They serialize it with Gson
 * and then merge any caller-supplied JSON keys on top. The addExtraMetadataToTrackingEvent
 * overloads add one key to an existing JSON object string, so they can extend the output of
 * getMetadataExtra.
 */
package com.bralanor.coregame.common.model.payload

import android.os.Build
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class MobMandatoryRegMetadata : AnalyticsMetadata() {

    /**
     * Only a constant's name reaches the JSON: a Source name goes into sourceOfReg, and a
     * lowercased SourceScreen name goes into sourceScreen.
     */
    enum class Source {
        FB, APPLE, RC, MEC
    }

    enum class SourceScreen {
        RC_LOGIN, RC_REG, FB_LOGIN, FB_REG
    }

    enum class JourneyType {
        REGISTER_FOR_FREE,
        LOGIN_CTA, FB_SIGN_UP,
        FB_SIGN_IN,
        APPLE_SIGN_UP, APPLE_SIGN_IN,
        FB_COMBINE,
        COMBINE_CTA
    }

    @SerializedName("sourceOfReg")
    var sourceOfReg: String? = null

    /**
     * Holds the ordinal of the config's animation validation path. It stays 0 when no config or
     * path is stored, so that case and the first enum constant both serialize as 0.
     */
    @SerializedName("animation_validation_ab_path")
    var authenticationValidationABPath = 0

    /**
     * Holds the ordinal of the config's PAJBAFAB path, with the same default of 0 as the field
     * above.
     */
    @SerializedName("paj2_ab_path")
    var passwordAddressABPath = 0

    @SerializedName("isFallbackPath")
    var isFallbackPath = false


    @SerializedName("source_screen")
    var sourceScreen: String? = null


    /**
     * Only the four-argument getMetadataExtra sets this; the two-argument variant leaves it false.
     */
    @SerializedName("is_post_cta_click")
    var isPostCTAClick = false

    /**
     * Stays null, and so is left out of default Gson output, when the stored state is null or
     * empty.
     */
    @SerializedName("state")
    var state: String? = null

    companion object {
        /**
         * Parses metadata, puts the boolean under key and serializes the object again. If metadata
         * is not a valid JSON object, the original string is returned unchanged; for example,
         * "abc" comes back as "abc".
         */
        fun addExtraMetadataToTrackingEvent(
            metadata: String,
            key: String?,
            value: Boolean
        ): String {
            return try {
                val jsonObject = JSONObject(metadata)
                jsonObject.put(key, value)
                jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }

        /**
         * Returns the Gson JSON of a filled instance when extraMetadata is null; otherwise it
         * returns that JSON with every top-level key of extraMetadata merged in. On any exception
         * it logs, reports to Crashlytics and returns what jsonObject holds. That is "{}" if the
         * failure came before the merge, or the metadata without extras if extraMetadata cannot be
         * parsed.
         */
        fun getMetadataExtra(extraMetadata: String?, source: Source?): String {
            var jsonObject = JSONObject()
            try {
                val mobMandatoryRegMetadata = MobMandatoryRegMetadata()
                if (source != null) {
                    mobMandatoryRegMetadata.sourceOfReg = source.name
                }
                val context = KrakenApplication.applicationContext
                val preferenceManager = PreferenceManager.getInstance()
                // The A/B paths are read only when config data is stored; otherwise both stay 0.
                if (!TextUtils.isEmpty(preferenceManager.configData)) {
                    val animationValidationABPath =
                        Gson().fromJson(preferenceManager.configData, ConfigABValue::class.java).getAnimationValidationABPath()
                    if (animationValidationABPath != null) {
                        // An ordinal is the constant's zero-based position, so the second constant
                        // of its enum is sent as 1.
                        mobMandatoryRegMetadata.authenticationValidationABPath =
                            animationValidationABPath.ordinal
                    }
                    val pajbafabPath =
                        Gson().fromJson(preferenceManager.configData, ConfigABValue::class.java).getPAJBAFABPath()
                    if (pajbafabPath != null) {
                        mobMandatoryRegMetadata.passwordAddressABPath =
                            pajbafabPath.ordinal
                    }
                }
                mobMandatoryRegMetadata.isFallbackPath =
                    preferenceManager.fallbackAbConfig
                // Turning a null state into "" lets the isEmpty check treat null and empty alike,
                // and in both cases state stays null.
                var currentState = preferenceManager.currentState
                if (currentState == null) currentState = ""
                if (!TextUtils.isEmpty(currentState)) {
                    mobMandatoryRegMetadata.state = currentState
                }

                mobMandatoryRegMetadata.deviceId =
                    NativeUtil.getDeviceId1(context)
                // The OTP verification user id is the default. The stored user id replaces it
                // unless its string form is "0": a stored 0 with OTP id 57 gives "57", and a
                // stored 12 gives "12".
                mobMandatoryRegMetadata.userId =
                    PreferenceManager.getInstance(context).userIdForVerifyOtp.toString()
                val userId = preferenceManager.userId.toString()
                if (userId != "0") {
                    mobMandatoryRegMetadata.userId = userId
                }
                mobMandatoryRegMetadata.networkType =
                    RouterUtility.getNetworkType(context)
                mobMandatoryRegMetadata.deviceModel = Build.MODEL
                mobMandatoryRegMetadata.deviceVendor = Build.MANUFACTURER
                mobMandatoryRegMetadata.channelId = NativeUtil.channelId
                mobMandatoryRegMetadata.sessionId = PreferenceManager.getInstance().ssid
                mobMandatoryRegMetadata.time = NativeUtil.currentTime
                val gson = Gson()
                // Without extras the Gson string is returned directly, skipping the JSONObject
                // round trip.
                if (extraMetadata == null) {
                    return gson.toJson(mobMandatoryRegMetadata)
                }
                // Merge the extra metadata keys into the serialized metadata
                jsonObject = JSONObject(gson.toJson(mobMandatoryRegMetadata))
                val extraMetadataJson = JSONObject(extraMetadata)
                val keys = extraMetadataJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Extra keys overwrite metadata keys of the same name, so extras of
                    // {"state":"X"} replace the stored state.
                    jsonObject.put(key, extraMetadataJson[key])
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return jsonObject.toString()
        }

        /**
         * String overload of the same parse, put and serialize step. Under org.json a null value
         * removes the key instead of storing null.
         */
        fun addExtraMetadataToTrackingEvent(
            metadata: String,
            key: String?,
            value: String?
        ): String {
            return try {
                val jsonObject = JSONObject(metadata)
                jsonObject.put(key, value)
                jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }

        /**
         * Int overload of the same step; metadata that is not valid JSON is returned unchanged.
         */
        fun addExtraMetadataToTrackingEvent(
            metadata: String,
            key: String?,
            value: Int
        ): String {
            return try {
                val jsonObject = JSONObject(metadata)
                jsonObject.put(key, value)
                jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }

        /**
         * Same as the two-argument variant. It also records the source screen and whether the CTA
         * was already clicked.
         */
        fun getMetadataExtra(
            extraMetadata: String?,
            source: Source?,
            sourceScreen: SourceScreen?,
            isPostCTAClick: Boolean
        ): String {
            var jsonObject = JSONObject()
            try {
                val mobMandatoryRegMetadata = MobMandatoryRegMetadata()
                if (source != null) {
                    mobMandatoryRegMetadata.sourceOfReg = source.name
                }
                val context = KrakenApplication.applicationContext
                val preferenceManager = PreferenceManager.getInstance(context)
                // Unlike the two-argument variant, this parses the config even when none is
                // stored. The safe call covers a null Gson result, and a parse exception still
                // reaches the catch and yields "{}".
                val animationValidationABPath =
                    Gson().fromJson(preferenceManager.configData, ConfigABValue::class.java)?.getAnimationValidationABPath()
                if (animationValidationABPath != null) {
                    mobMandatoryRegMetadata.authenticationValidationABPath =
                        animationValidationABPath.ordinal
                }
                val pajbafabPath =
                    Gson().fromJson(preferenceManager.configData, ConfigABValue::class.java)?.getPAJBAFABPath()
                if (pajbafabPath != null) {
                    mobMandatoryRegMetadata.passwordAddressABPath =
                        pajbafabPath.ordinal
                }
                mobMandatoryRegMetadata.isFallbackPath =
                    PreferenceManager.getInstance(context).fallbackAbConfig
                if (sourceScreen != null) {
                    // The enum name is lowercased independently of the device locale, for example
                    // FB_LOGIN becomes "fb_login".
                    mobMandatoryRegMetadata.sourceScreen = sourceScreen.name.lowercase(
                        Locale.ROOT
                    )
                }
                mobMandatoryRegMetadata.isPostCTAClick = isPostCTAClick
                var currentState = preferenceManager.currentState
                if (currentState == null) currentState = ""
                if (!TextUtils.isEmpty(currentState)) {
                    mobMandatoryRegMetadata.state = currentState
                }
                mobMandatoryRegMetadata.deviceId =
                    NativeUtil.getDeviceId1(context)
                mobMandatoryRegMetadata.userId =
                    PreferenceManager.getInstance().userIdForVerifyOtp.toString()
                val userId = preferenceManager.userId.toString()
                if (userId != "0") {
                    mobMandatoryRegMetadata.userId = userId
                }
                mobMandatoryRegMetadata.networkType =
                    RouterUtility.getNetworkType(context)
                mobMandatoryRegMetadata.deviceModel = Build.MODEL
                mobMandatoryRegMetadata.deviceVendor = Build.MANUFACTURER
                mobMandatoryRegMetadata.channelId = NativeUtil.channelId
                mobMandatoryRegMetadata.sessionId = PreferenceManager.getInstance().ssid
                mobMandatoryRegMetadata.time = NativeUtil.currentTime
                val gson = Gson()
                // Same early return, merge and catch fallback as the two-argument variant.
                if (extraMetadata == null) {
                    return gson.toJson(mobMandatoryRegMetadata)
                }
                // Merge the extra metadata keys into the serialized metadata
                jsonObject = JSONObject(gson.toJson(mobMandatoryRegMetadata))
                val extraMetadataJson = JSONObject(extraMetadata)
                val keys = extraMetadataJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    jsonObject.put(key, extraMetadataJson[key])
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return jsonObject.toString()
        }
    }
}
