/*
 * A singleton holds sensor-tracking state and hands out a lazily created random device identifier.
 * It returns null when CrashGuard has disabled the class or when creating the identifier throws.
 */
package analytics

import android.hardware.SensorManager
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import safety.CrashGuard

internal object SensorTracker {
    private val lock: SensorLock = SensorLock()

    private val enabled: AtomicBoolean = AtomicBoolean(true)

    private val inProgress: AtomicBoolean = AtomicBoolean(false)

    @Volatile var initialized: Boolean = false
    private var sensorManager: SensorManager? = null
    private var deviceId: String? = null

    private var cache: SensorCache? = null

    fun getDeviceId(): String? {
        if (CrashGuard.isDisabled(SensorTracker::class.java)) {
            return null
        }

        try {
            // The UUID is created on the first successful call and the same string is returned on
            // every later call in the process.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
            }
            return deviceId as String
        } catch (e: Throwable) {
            CrashGuard.report(SensorTracker::class.java, e)
        }
        return null
    }
}
