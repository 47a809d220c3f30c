/*
 * When a SensorLock activation arrives, a single SessionCheckTask is scheduled on the SDK
 * executor, but only if both the app settings and the user's feature setting are enabled.
 * CrashGuard wraps each stage: a stage is skipped if its class is disabled, and any throwable it
 * raises is reported rather than propagated.
 */
package analytics

import app.init.SdkCore
import app.init.UserSettings
import config.AppSettings
import safety.CrashGuard

internal class ActivateAppRunnable(
    private val settings: AppSettings?,
    private val applicationId: String?
) : SensorLock.Listener {

    override fun onActivate() {
        // A null settings object counts as disabled.
        val isSettingEnabled = settings != null && settings.enabled
        var isUserEnabled = false
        val flags = SdkCore.activeFlags
        val tag = UserSettings.tag
        if (!CrashGuard.isDisabled(UserSettings::class.java)) {
            try {
                UserSettings.settingsLoader.load()
                // This stays false if UserSettings is guarded off or loading throws, so no session
                // check starts then.
                isUserEnabled = UserSettings.featureSetting.getValue()
            } catch (e: Throwable) {
                CrashGuard.report(UserSettings::class.java, e)
            }
        }
        if (isSettingEnabled && isUserEnabled) {
            val appId = applicationId
            if (!CrashGuard.isDisabled(SensorTracker::class.java)) {
                try {
                    // Starts the session check only once
                    if (!SensorTracker.initialized) {
                        // The flag is set before the task is submitted, so later activations skip
                        // scheduling even while the first task is still pending.
                        SensorTracker.initialized = true
                        SdkCore.getExecutor().execute(SessionCheckTask(appId))
                    }
                } catch (e: Throwable) {
                    CrashGuard.report(SensorTracker::class.java, e)
                }
            }
        }
    }
}
