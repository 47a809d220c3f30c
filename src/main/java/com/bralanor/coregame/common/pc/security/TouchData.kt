/*
 * Holds one touch sample together with motion, battery and sensor readings and game and match
 * context, as a plain value record; being a data class, it gets value equality and copy.
 */
package com.bralanor.coregame.common.pc.security

/**
 * Only the trailing fields have defaults, so every input and sensor value and appVersion must be
 * passed; diceIndex defaults to -1 and the other numbers to zero.
 */
data class TouchData(
        val action: Int,
        val actionButton: Int,
        val id: Int,
        val x: Float,
        val y: Float,
        val toolType: Int,
        val buttonState: Int,
        val classification: Int,
        val metaState: Int,
        val flags: Int,
        val edgeFlags: Int,
        val pointerCount: Int,
        val historySize: Int,
        val eventTime: Long,
        val downTime: Long,
        val deviceId: Int,
        val source: Int,
        val pressure: Float,
        val precisionX: Float,
        val precisionY: Float,
        val isDeviceMoving: Boolean,
        val batteryStatus: Int,
        val proximity: Float,
        val Illuminance: Float,
        val roomId: Long = 0,
        val matchNumber: Int = 0,
        val touchObjectSize: Float = 0f,
        val appVersion: String,
        val sequenceId: Int = 0,
        val botEventsId: String = "",
        val anySuspiciousApps: Boolean = false,
        val isDiceAreaTouched: Boolean = false,
        val diceIndex: Int = -1)
