/*
 * Decides whether a game session may proceed by running device checks (root, developer options and
 * enabled accessibility services), each switched on by flags in a config object read from the
 * application's runtime variables. Both compute methods walk the same ordered chain of checks,
 * stop at the first one that fails, and return a pass flag with a reason code. Those checks run
 * against the application context, while the helper methods accept any Context directly.
 */
package com.bralanor.coregame.common.pc.security

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import com.bralanor.coregame.KrakenApplication

import java.io.File

object SecurityUtilities {

    /**
     * Read once, when the object is first used; as? gives null if the key is absent or holds
     * another type, and then every compute call passes.
     */
    val botConfigData: BotConfigData? = KrakenApplication.getRuntimeVars()["BOT_CONFIG_HASHMAP"] as? BotConfigData

    @SuppressLint("HardwareIds")
    private fun isEmulator(context: Context): Boolean {
        val androidId = android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
        )
        val product = android.os.Build.PRODUCT
        // Counts as an emulator when the product is one of the two SDK names or no ANDROID_ID is
        // available.
        return product == "sdk" || product == "google_sdk" || androidId == null
    }

    fun chkBatteryPercentage(context: Context): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    fun computeDataBasedOnConfig(gameId: String): Pair<Boolean, String> {
        // Branches are tried top to bottom and the first match wins: with detection on, the root
        // check off, and both developer options and an accessibility service active, the result is
        // (false, OPEN_DEVELOPER_OPTIONS_SETTINGS).
        return when {
            botConfigData == null -> {
                return Pair(true, "NONE")
            }
            botConfigData!!.isBotDetectionEnabled == false -> {
                return Pair(true, "NONE")
            }
            botConfigData!!.isDeviceRootedCheckEnabled == true && isRooted(KrakenApplication.getApplicationContext()) == true -> {
                return Pair(false, "ROOT_ENABLED")
            }
            botConfigData!!.isDeveloperOptionCheckEnabled == true && isdevOptionsEnabled(KrakenApplication.getApplicationContext()) == true -> {
                return Pair(false, "OPEN_DEVELOPER_OPTIONS_SETTINGS")
            }
            botConfigData!!.isAccessibilityServiceCheckEnabled == true && isAccessibilitySettingsOn(KrakenApplication.getApplicationContext()) -> {
                return Pair(false, "OPEN_ACCESSIBILITY_SETTINGS")
            }
            else -> {
                return Pair(true, "NONE")
            }
        }
    }

    /**
     * Same chain as the method above, except the developer-option and accessibility steps read the
     * practice-game flags; the root flag is shared by both.
     */
    fun computeDataBasedOnConfigPracticeGame(gameId: String): Pair<Boolean, String> {
        return when {
            botConfigData == null -> {
                return Pair(true, "NONE")
            }
            botConfigData!!.isBotDetectionEnabled == false -> {
                return Pair(true, "NONE")
            }
            botConfigData!!.isDeviceRootedCheckEnabled == true && isRooted(KrakenApplication.getApplicationContext()) == true -> {
                return Pair(false, "ROOT_ENABLED")
            }
            botConfigData!!.isDeveloperOptionCheckEnabledForPracticeGames == true && isdevOptionsEnabled(KrakenApplication.getApplicationContext()) == true -> {
                return Pair(false, "OPEN_DEVELOPER_OPTIONS_SETTINGS")
            }
            botConfigData!!.isAccessibilityServiceCheckEnabledForPracticeGames == true && isAccessibilitySettingsOn(KrakenApplication.getApplicationContext()) -> {
                return Pair(false, "OPEN_ACCESSIBILITY_SETTINGS")
            }
            else -> {
                return Pair(true, "NONE")
            }
        }
    }

    fun isAccessibilitySettingsOn(mContext: Context): Boolean {
        val accessibilityManager = mContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val enabledAccessibilityServices: List<AccessibilityServiceInfo> = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK)
        // The mask sets every bit, so services of any feedback type are listed, and a single
        // enabled service is enough to return true.
        return enabledAccessibilityServices.map { it.id }.isNotEmpty()
    }

    fun isRooted(context: Context): Boolean {
        val isEmulator = isEmulator(context)
        val buildTags = android.os.Build.TAGS
        // A test-keys build tag, matched case-sensitively, marks the device as rooted only off
        // emulators; otherwise the answer falls to the su file checks.
        return if (!isEmulator && buildTags.contains("test-keys", false)) {
            true
        } else File("/system/app/Superuser.apk").exists() || File("/system/xbin/su").exists() && !isEmulator
    }

    @SuppressLint("HardwareIds")
    fun isdevOptionsEnabled(context: Context): Boolean {
        return android.provider.Settings.Secure.getInt(
                context.contentResolver,
                android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0) != 0
    }
}
