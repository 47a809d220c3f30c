/*
 * Collects touch, sensor and device-state signals during a game and sends them as analytics events
 * for bot detection. getInstance supplies one instance per gameId. startSensorEvent registers the
 * light, accelerometer and proximity listeners, and onSensorChanged keeps their latest readings in
 * fields. startTouchEvent stores the room, match and dice layout that onTouchEvent attaches to
 * each TouchData it builds, scaled to the configured base resolution, and sends. After the
 * configured number of completed gestures both kinds of monitoring stop, and onPause/onResume
 * remember and restore which of them was running.
 */
package com.bralanor.coregame.common.pc.security

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.MotionEvent

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.pc.downloadAssets.checkAppIsInstalledOrNot
import com.bralanor.coregame.common.pc.models.DicePointsModel
import com.bralanor.coregame.common.utility.getScreenDimensions
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.UUID
import java.util.concurrent.Executors

/**
 * This class manages all bot prevention related functionality which includes:
 * Sending device related basic info to server
 * Sending State of the device constantly to server
 * Sending touch related info
 */
class GameSecurity(val activity: Activity, val gameId: String) : SensorEventListener, GameSecurityContract {
    /**
     * Latest light reading (values[0]), copied into each TouchData as Illuminance; stays 0 until
     * the first light event arrives.
     */
    var light: Float = 0f
    /**
     * Latest proximity reading, 0 until the first proximity event.
     */
    var proximity: Float = 0f
    var sensorManager: SensorManager
    /**
     * Set by accelerometer events: true when acceleration reaches at least about 1.41 g (see
     * onSensorChanged), false below it.
     */
    var isDeviceMoving: Boolean = false
    /**
     * Gate for onTouchEvent; every touch is ignored while this is false.
     */
    var isTouchMonitoringOn: Boolean = false
    /**
     * Tracks whether the sensor listeners are registered, so onPause can remember it.
     */
    var isSensorEventsOn: Boolean = false
    /**
     * Snapshots taken in onPause of the two monitoring flags; onResume restarts only what they
     * mark as running.
     */
    private var resumeSensorEvents: Boolean = false
    private var resumeTouchEvents: Boolean = false
    /**
     * Read once at construction; null when the runtimeVars entry is missing or not a
     * BotConfigData. onTouchEvent dereferences it with !!, so touch reporting needs it present.
     */
    private val botConfigData: BotConfigData?
    var lastUpdate: Long = 0
    /**
     * True from ACTION_DOWN until the gesture ends; decides whether sequenceId advances.
     */
    var startStream: Boolean = false
    var roomId: Long = 0
    var matchNumber: Int = 0
    private val maxActionEventsCount = 3
    /**
     * Completed gestures (UP, CANCEL or OUTSIDE) since the last reset; compared with
     * max_no_of_events.
     */
    private var touchEventsCount: Int = 0
    /**
     * Dice boxes saved by startTouchEvent; onTouchEvent and onResume use it with !!.
     */
    var dicePointsModel: DicePointsModel? = null
    private var executors = Executors.newCachedThreadPool()
    /**
     * Sequence number put on touch events; starts at 1.
     */
    private var touchEventsSequenceId = 1
    /**
     * A new random UUID on each ACTION_DOWN, shared as botEventsId by every event of that gesture.
     */
    var touchUniqueId: String = ""
    /**
     * Index of the die hit by the last checked touch, or -1 if none; written as a side effect of
     * deteremineDiceTouchAreaOrNot.
     */
    var diceIndex: Int = -1

    init {
        botConfigData = KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"] as? BotConfigData

        lastUpdate = System.currentTimeMillis()
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Each check runs once at construction; their return values are not kept here.
        SecurityUtilities.chkBatteryPercentage(activity)
        SecurityUtilities.isdevOptionsEnabled(activity)
        SecurityUtilities.isRooted(activity)
        SecurityUtilities.isAccessibilitySettingsOn(activity)
    }

    companion object {
        /**
         * One instance per gameId. Later calls with the same activity return the cached instance;
         * a call with a different activity replaces it with a new instance for that activity.
         */
        private val instanceMap: HashMap<String, GameSecurity> = HashMap()
        /**
         * The identity check (===) means a recreated Activity gets a new instance, which starts
         * without the old one's roomId, flags and counters.
         */
        fun getInstance(gameId: String, activity: Activity): GameSecurity {
            return if (instanceMap[gameId]?.activity === activity) {
                instanceMap[gameId]!!
            } else {
                instanceMap[gameId] = GameSecurity(activity, gameId)
                instanceMap[gameId]!!
            }
        }
    }


    /**
     * The same listener is registered for all three sensors, so onSensorChanged tells them apart
     * by sensor type.
     */
    private fun chkAcceleration() {
        val mSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    private fun chkLight() {
        val light: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_GAME)
    }

    private fun chkProximity() {
        val proximity: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_GAME)
    }

    /**
     * Returns true at the first die whose box holds (x, y) and stores its diceIndex. The box spans
     * coordinates[0].x..[2].x and [1].y..[0].y. Example: x 100..200, y 300..400 and a touch at
     * (150, 350) gives true. onTouchEvent passes raw, unscaled coordinates.
     */
    private fun deteremineDiceTouchAreaOrNot(dicePointsModel: DicePointsModel, x: Float, y: Float): Boolean {
        diceIndex = -1
        for (point in dicePointsModel) {
            if (checkLiesBetweenXandY(
                            point.diceCoordinates[0].x!!,
                            point.diceCoordinates[2].x!!,
                            point.diceCoordinates[1].y!!,
                            point.diceCoordinates[0].y!!,
                            x,
                            y
                    )
            ) {
                diceIndex = point.diceIndex
                return true
            }
        }
        return false
    }

    private fun checkLiesBetweenXandY(
            x1: Float,
            x2: Float,
            y1: Float,
            y2: Float,
            x: Float,
            y: Float
    ): Boolean {
        // Inclusive on all four edges, so a touch exactly on a border counts as inside.
        return ((x1 <= x) && (x <= x2)) && ((y1 <= y) && (y <= y2))
    }

    /**
     * Scales the x coordinate to the basic screen resolution of the bot config
     */
    private fun getBaseSizePointX(value: Float) = (value * botConfigData?.basicScreenResolutionX!!) / activity.windowManager.getScreenDimensions().x

    /**
     * Scales the y coordinate to the basic screen resolution of the bot config
     */
    private fun getBaseSizePointY(value: Float) = (value * botConfigData?.basicScreenResolutionY!!) / activity.windowManager.getScreenDimensions().y

    /**
     * Uses TouchData.toString() as metadata, then nests the event under eventData beside
     * activeProduct; a missing "bot_events" entry becomes the text "null" through toString().
     */
    private fun sendTouchAnalytics(data: TouchData) {
        val timestamp = System.currentTimeMillis()
        val analyticsEvent = AnalyticsUtil.getAnalyticalEventsForBotData(event = "motion_event",
                id = "/trackbot",
                metadata = data.toString(),
                timestamp = timestamp.toString(),
                url = UrlUtility.botAnalyticsUrl)
        val finalEventData = JsonObject()
        finalEventData.addProperty("activeProduct",
                KrakenApplication.runtimeVars["bot_events"].toString()
        )
        finalEventData.addProperty("eventData", analyticsEvent)
        val eventJsonObj = finalEventData.toString()
        AnalyticsUtil.sendAnalyticsEvent("motion_event", eventJsonObj, "", "")

    }

    /**
     * The snapshot has to come before the stop calls, because they clear the flags being saved.
     */
    override fun onPause() {
        resumeSensorEvents = isSensorEventsOn
        resumeTouchEvents = isTouchMonitoringOn
        stopSensorEvent()
        stopTouchEvent()
    }

    /**
     * Both snapshots start false, so onResume before any onPause starts nothing.
     */
    override fun onResume() {
        if (resumeSensorEvents) {
            startSensorEvent()
        }
        if (resumeTouchEvents) {
            // The dice layout kept from the last startTouchEvent is reused here.
            startTouchEvent(roomId, matchNumber, dicePointsModel!!)
        }
    }


    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        event.sensor.type
        if (event.sensor.type == Sensor.TYPE_LIGHT) {
            light = event.values[0]
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val sensorValues = event.values
            val x: Float = sensorValues[0]
            val y: Float = sensorValues[1]
            val z: Float = sensorValues[2]
            val cur = System.currentTimeMillis()
            // only allow one update every 500 ms.
            val accelationSquareRoot: Float = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH)

            // The value is the squared magnitude over g squared, so 2.0 means about 1.41 g.
            // Example: readings (0, 0, 13.87) give 192.4 / 96.2 ≈ 2.0 and count as moving; a
            // device at rest gives about 1.0.
            if (accelationSquareRoot >= 2.0f)
            {
                // Readings within 500 ms of the last accepted one return early and leave
                // isDeviceMoving as it was.
                if (cur - lastUpdate < 500) {
                    return
                }

                lastUpdate = cur

                isDeviceMoving = true
            } else {
                // Low readings clear the flag at once; the throttle applies only to high ones.
                isDeviceMoving = false
            }
        }
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            proximity = event.values[0]
        }
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Only DOWN, UP, CANCEL, OUTSIDE, MOVE and pointer DOWN/UP are reported; any other action
     * returns before anything is built or sent.
     */
    override fun onTouchEvent(event: MotionEvent) {
        if (!isTouchMonitoringOn)
            return

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            startStream = true
            touchUniqueId = UUID.randomUUID().toString()
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL || event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
            startStream = false
            // Counts finished gestures; this count, not the number of events sent, decides when
            // monitoring stops.
            touchEventsCount++
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            // reported without changing the stream state
        } else {
            return
        }

        // Pointer id and tool type come from pointer 0, and the battery check runs again for every
        // event. sequenceId keeps its value while startStream is true; an event sent with it false
        // uses the current value, then advances it. Example: DOWN 1, MOVE 1, UP 1, then the next
        // DOWN 2.
        val data = TouchData(
                        action = event.action,
                        actionButton = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) event.actionButton else 0,
                        id = event.getPointerId(0),
                        x = getBaseSizePointX(event.x),
                        y = getBaseSizePointY(event.y),
                        toolType = event.getToolType(0),
                        buttonState = event.buttonState,
                        classification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) event.classification else 0,
                        metaState = event.metaState,
                        flags = event.flags,
                        edgeFlags = event.edgeFlags,
                        pointerCount = event.pointerCount,
                        historySize = event.historySize,
                        eventTime = event.eventTime,
                        downTime = event.downTime,
                        deviceId = event.deviceId,
                        source = event.source,
                        pressure = event.pressure,
                        precisionX = event.xPrecision,
                        precisionY = event.yPrecision,
                        isDeviceMoving = isDeviceMoving,
                        batteryStatus = SecurityUtilities.chkBatteryPercentage(activity),
                        proximity = proximity,
                        Illuminance = light,
                        roomId = roomId,
                        matchNumber = matchNumber,
                        touchObjectSize = event.size,
                        appVersion = "102.43",
                        sequenceId = if (startStream) touchEventsSequenceId else touchEventsSequenceId++,
                        botEventsId = touchUniqueId,
                        anySuspiciousApps = activity.packageManager.checkAppIsInstalledOrNot(botConfigData?.listOfApps!!),
                        isDiceAreaTouched = deteremineDiceTouchAreaOrNot(dicePointsModel!!, event.x, event.y),
                        diceIndex = diceIndex
                )
        // Sent before the limit check, so the event that reaches the limit is still reported.
        sendTouchAnalytics(data)

        val dataJson = Gson().toJson(data, TouchData::class.java)
        // Gson is used only for the log line; the analytics payload uses toString().
        Logger.e("Game", dataJson)

        // Stops on the gesture whose completion makes the count equal max_no_of_events, for
        // example on the third UP when it is 3; the count then returns to 0.
        if (botConfigData != null && touchEventsCount == botConfigData.max_no_of_events) {
            // stop monitoring once the configured number of touch events has been reached
            stopTouchEvent()
            stopSensorEvent()
            touchEventsCount = 0
        }
    }


    /**
     * Tourney and practice games use different config checks; each yields a pass flag and a
     * reason, or null, and for null nothing is sent.
     */
    override fun sendDeviceInfo(isTourneyGame: Boolean) {
        val result: Pair<Boolean, String>? = if (isTourneyGame)
            SecurityUtilities.computeDataBasedOnConfig(gameId)
        else
            SecurityUtilities.computeDataBasedOnConfigPracticeGame(gameId)

        result ?: return

        var isRooted: Boolean = false
        var isDeveloperOptionEnabled: Boolean = false
        var isAccessibilityServiceEnabled: Boolean = false
        // Only a failing result sets a flag, and only when its reason matches one of the three
        // names; any other reason sends all flags false.
        if (!result.first!!) {
            when (result.second) {
                "ROOT_ENABLED" -> isRooted = true
                "OPEN_DEVELOPER_OPTIONS_SETTINGS" -> isDeveloperOptionEnabled = true
                "OPEN_ACCESSIBILITY_SETTINGS" -> isAccessibilityServiceEnabled = true
            }
        }
        val data = SecurityEventsModel(
                isRooted,
                isDeveloperOptionEnabled,
                isAccessibilityServiceEnabled
                )

        val timestamp = System.currentTimeMillis()
        // Unlike touch events, the metadata here is Gson JSON, so the keys follow
        // SecurityEventsModel's SerializedName values.
        val analyticsEvent = AnalyticsUtil.getAnalyticalEventsForBotData(event = "device_state",
                id = "/trackbot",
                metadata = Gson().toJson(data, SecurityEventsModel::class.java),
                timestamp = timestamp.toString(),
                url = UrlUtility.botAnalyticsUrl)

        val finalEventData = JsonObject()
        finalEventData.addProperty("activeProduct",
                KrakenApplication.runtimeVars["bot_events"].toString()
        )

        finalEventData.addProperty("eventData", analyticsEvent)
        val eventJsonObj = finalEventData.toString()
        AnalyticsUtil.sendAnalyticsEvent("device_state", eventJsonObj, "", "")
    }

    override fun startSensorEvent() {
        // The flag is set first, so a pause right after this still records sensors as on.
        isSensorEventsOn = true

        chkLight()
        chkAcceleration()
        chkProximity()
    }

    /**
     * Saves the context that later touch events carry; touchEventsCount and the sequence id are
     * not reset here.
     */
    override fun startTouchEvent(roomId: Long, matchNumber: Int, d: DicePointsModel) {
        isTouchMonitoringOn = true
        this.roomId = roomId
        this.matchNumber = matchNumber
        this.dicePointsModel = d
    }

    override fun stopSensorEvent() {
        isSensorEventsOn = false
        // Removes this listener from every sensor in one call; the last light, proximity and
        // motion values remain in their fields.
        sensorManager.unregisterListener(this)
    }

    override fun stopTouchEvent() {
        // Clears only the gate; roomId, dicePointsModel and the counters stay for onResume.
        isTouchMonitoringOn = false
    }


}
