/*
 * Immutable bundle of check settings: each check pairs an enable flag with a message, and only two
 * of them also carry a practice-game flag.
 */
package com.bralanor.coregame.common.pc.security

data class BotConfigData(
    val isAccessibilityServiceCheckEnabled: Boolean,
    val isAccessibilityServiceCheckEnabledForPracticeGames: Boolean,
    val isAccessibilityServiceCheckMessage: String,
    val isDeveloperOptionCheckEnabled: Boolean,
    val isDeveloperOptionCheckEnabledForPracticeGames: Boolean,
    val isDeveloperOptionCheckMessage: String,
    val isDeviceRootedCheckEnabled: Boolean,
    val isRootedCheckMessage: String,
    val max_no_of_events: Int,
    val isBotDetectionEnabled: Boolean,
    val basicScreenResolutionX: Int = 1080,
    val basicScreenResolutionY: Int = 2340,
    val listOfApps: List<String>
)
