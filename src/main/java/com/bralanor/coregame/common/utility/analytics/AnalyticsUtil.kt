/*
 * Builds JSON analytics payloads and posts them as events on the application's event bus. Each
 * track or fire method assembles an event-data JSON object. createAnalyticsPayload then wraps it
 * with the build flavor under "activeProduct" and stores the event data as a string under
 * "eventData". sendAnalyticsEvent checks that result with isValidPayload on an IO coroutine before
 * posting a PGEvent. Permission events take a detour: they build a PermissionAnalyticsMetadata,
 * serialize it with Gson and send it through sendPermissionAnalyticsEvent. User id and name are
 * read from PreferenceManager on every call, while the bus and coroutine scope are held by the
 * object for its lifetime.
 */
package com.bralanor.coregame.common.utility.analytics

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.models.RoyalEntryAnalyticsMetaData
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.PermissionAnalyticsMetadata
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

object AnalyticsUtil {
    const val TAG = "AnalyticsUtil"
    /**
     * Fetched once, when AnalyticsUtil is first used, so the application must be able to supply
     * its event bus by then; every post goes through this one instance.
     */
    private val pgEventBus: PGEventBus = KrakenApplication.getEventBus()
    /**
     * Each sendAnalyticsEvent launches one coroutine here, so posting runs off the caller's thread
     * and the caller never learns whether the event was posted or rejected.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Evaluated on every read: the RC flavor maps to the RC channel id, and any other flavor maps
     * to the MEC id. Each permission method reads it twice, once as the builder's channel argument
     * and once for the origin lookup.
     */
    private val currentChannelId: Int
        get() = if (FlavorManager.isActiveFlavorRC()) {
            AppConstants.RC_APP_CHANNEL_ID
        } else {
            AppConstants.MEC_APP_CHANNEL_ID
        }

    /**
     * Returns the string form of whatever NativeUtil maps the numeric origin id to, using the RC
     * table or the MEC table depending on the channel passed in.
     */
    private fun getOriginTypeFromId(originId: Int, channelId: Int): String {
        // Channel 3 is RC, every other channel uses the MEC origin ids
        val originType = if (channelId == AppConstants.RC_APP_CHANNEL_ID) {
            NativeUtil.assignRCOriginIdFromItsOrdinal(originId)
        } else {
            NativeUtil.assignMECOriginIdFromItsOrdinal(originId)
        }

        val metadataAccessType = originType.toString()
        Logger.i(
            TAG,
            "Origin Id is :: $originId :: Permission Enum is :: $metadataAccessType"
        )

        return metadataAccessType
    }

    /**
     * Puts the metadata under both "metadata" and "metadata_extra", and stores gameId as the
     * literal text "null" rather than JSON null. The snake-case "user_id" written here survives
     * createAnalyticsPayload, which also adds "userId", so permission events carry the user id
     * under both keys.
     */
    private fun getPermissionEventData(event: String, id: String, metadata: String): String {
        val eventData = JSONObject()
        eventData.put("event", event)
        eventData.put("id", id)
        eventData.put("metadata", metadata)
        eventData.put("metadata_extra", metadata)
        eventData.put("timestamp", System.currentTimeMillis())
        eventData.put("user_id", PreferenceManager.getInstance().userId)
        eventData.put("gameId", "null")

        return eventData.toString()
    }

    private val userId: Long
        private get() = PreferenceManager.getInstance().userId

    private val userName: String
        /**
         * Read from the "sprefLoggedInOnce" preference file under "username". The elvis operator
         * turns a null result into an empty string, so the builder never receives null.
         */
        private get() {
            val priorUsername = PreferenceManager.getInstance()
                .getString(
                    KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "username",
                    ""
                )
            return priorUsername ?: ""
        }

    /**
     * Returns true only when the payload is non-blank, parses as a JSON object and has non-blank
     * "activeProduct" and "eventData", with eventData itself parsing as an object. Because
     * optString yields an empty string for a missing key, a missing eventData throws while parsing
     * and ends in the catch. For example, {"activeProduct":"x","eventData":"{}"} passes, while an
     * eventData of "[]" throws and returns false. A missing activeProduct with valid eventData
     * returns false without any exception.
     */
    internal fun isValidPayload(payload: String): Boolean {
        try {
            if (payload.isBlank())
                return false
            val payloadJson = JSONObject(payload)
            val activeProduct = payloadJson.optString("activeProduct")
            val eventData = payloadJson.optString("eventData")
            // Throws if eventData is not a valid JSON object
            JSONObject(eventData)

            return !activeProduct.isBlank() && !eventData.isBlank()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return false
        }
    }

    /**
     * Every permission event is posted under the bus event name "clickStreamData" with the default
     * "na" callback. If payload building fails, the empty string that comes back is rejected later
     * inside sendAnalyticsEvent.
     */
    private fun sendPermissionAnalyticsEvent(event: String, id: String, metadata: String) {
        val eventDataPayload: String = AnalyticsUtil.getPermissionEventData(event, id, metadata);
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(eventDataPayload)
        );
    }

    /**
     * eventData must be the text of a JSON object. "userId" is added to it, replacing any existing
     * value, and the result is stored as a string, not a nested object, which is why
     * isValidPayload parses it a second time. On any parse error the method records the exception
     * and returns an empty string, which sendAnalyticsEvent then logs as invalid instead of
     * posting.
     */
    fun createAnalyticsPayload(eventData: String): String {
        var payload = ""
        try {
            val analyticsPayload = JSONObject()
            analyticsPayload.put("activeProduct", FlavorManager.getBuildFlavor())
            val eventDataJson = JSONObject(eventData)
            eventDataJson.put("userId", PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).userId)
            analyticsPayload.put("eventData", eventDataJson.toString())
            payload = analyticsPayload.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Logger.e(TAG, "createAnalyticsPayload:: Invalid eventData:: $eventData")
        }

        return payload
    }

    /**
     * Same wrapping as createAnalyticsPayload, except that "userId" is added only when the runtime
     * var "isTaxonomyEnabled" is false. Since its default is true, an unset var leaves the event
     * data without a user id.
     */
    fun createAnalyticsPayloadForUnityEvents(eventData: String): String {
        var payload = ""
        try {
            val analyticsPayload = JSONObject()
            analyticsPayload.put("activeProduct", FlavorManager.getBuildFlavor())
            val eventDataJson = JSONObject(eventData)
            if (!RunTimeVarsUtility.getBooleanRunTimeVar("isTaxonomyEnabled", true)){
                Log.e(TAG, "createAnalyticsPayload :: Adding userId key to the Analytics payload...")
                eventDataJson.put("userId", PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).userId)
            }
            analyticsPayload.put("eventData", eventDataJson.toString())
            payload = analyticsPayload.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Logger.e(TAG, "createAnalyticsPayload:: Invalid eventData:: $eventData")
        }

        return payload
    }

    /**
     * originId must be a decimal integer string. A value such as "abc" makes toInt throw, the
     * exception goes to Crashlytics and no event is sent. This is the only permission method that
     * sets all four click flags on the builder.
     */
    fun fireNativePermissionPopupClickEvent(
        originId: String,
        permissionType: String,
        isPermissionAlreadyAvailable: Boolean,
        isNeverAskAgainClicked: Boolean,
        isAllowClicked: Boolean,
        isDenyClicked: Boolean
    ) {
        try {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata.Builder(
                KrakenApplication.getApplicationContext(),
                currentChannelId,
                getOriginTypeFromId(originId.toInt(), currentChannelId),
                permissionType,
                userName,
                userId.toString()
            )
                .setPermissionAlreadyAvailableOrNot(isPermissionAlreadyAvailable)
                .setNeverAskAgainClickedOrNot(isNeverAskAgainClicked)
                .setAllowClickedOrNot(isAllowClicked)
                .setDenyClickedOrNot(isDenyClicked)
                .build()
            sendPermissionAnalyticsEvent(
                "click",
                "permission_pop_up_click",
                Gson().toJson(permissionAnalyticsMetadata)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Records only whether the permission was already granted; the click flags stay at whatever
     * defaults the builder uses.
     */
    fun fireNativePermissionPopupShownEvent(
        originId: String,
        permissionType: String,
        isPermissionAlreadyAvailable: Boolean
    ) {
        try {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata.Builder(
                KrakenApplication.getApplicationContext(),
                currentChannelId,
                getOriginTypeFromId(originId.toInt(), currentChannelId),
                permissionType,
                userName,
                userId.toString()
            )
                .setPermissionAlreadyAvailableOrNot(isPermissionAlreadyAvailable)
                .build()
            sendPermissionAnalyticsEvent(
                "shown",
                "permission_pop_up_shown",
                Gson().toJson(permissionAnalyticsMetadata)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Sets no optional flags. It shares the "click" event type with the OK handler and differs
     * from it only in the id string.
     */
    fun fireRationaleDialogBoxNotNowClickEvent(originId: String, permissionType: String) {
        try {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata.Builder(
                KrakenApplication.getApplicationContext(),
                currentChannelId,
                getOriginTypeFromId(originId.toInt(), currentChannelId),
                permissionType,
                userName,
                userId.toString()
            )
                .build()
            sendPermissionAnalyticsEvent(
                "click",
                "rational_dailog_box_closed",
                Gson().toJson(permissionAnalyticsMetadata)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    fun fireRationaleDialogBoxOkClickEvent(originId: String, permissionType: String) {
        try {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata.Builder(
                KrakenApplication.getApplicationContext(),
                currentChannelId,
                getOriginTypeFromId(originId.toInt(), currentChannelId),
                permissionType,
                userName,
                userId.toString()
            )
                .build()
            sendPermissionAnalyticsEvent(
                "click",
                "rational_dailog_box_click",
                Gson().toJson(permissionAnalyticsMetadata)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Differs from the other rationale events by recording the hard-deny flag on the builder.
     */
    fun fireRationaleDialogBoxShownEvent(
        originId: String,
        permissionType: String,
        isHardDenyRationale: Boolean
    ) {
        try {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata.Builder(
                KrakenApplication.getApplicationContext(),
                currentChannelId,
                getOriginTypeFromId(originId.toInt(), currentChannelId),
                permissionType,
                userName,
                userId.toString()
            )
                .setHardDenyRationaleOrNot(isHardDenyRationale)
                .build()
            sendPermissionAnalyticsEvent(
                "shown",
                "rational_dailog_box_shown",
                Gson().toJson(permissionAnalyticsMetadata)
            )
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Only builds the event-data text and sends nothing. It adds no user id, so a caller that
     * wants one passes the result through createAnalyticsPayload, which adds "userId".
     */
    fun generateAnalyticsEventData(
        eventName: String,
        eventId: String,
        metadata: String,
        url: String
    ): String {
        val eventData = JSONObject()
        eventData.put("event", eventName)
        eventData.put("id", eventId)
        eventData.put("metadata", metadata)
        eventData.put("metadata_extra", metadata)
        eventData.put("url", url)
        eventData.put("gameId", "null")
        eventData.put("timestamp", System.currentTimeMillis())
        return eventData.toString()
    }

    /**
     * Null arguments leave their keys out, because org.json's put with a null value removes the
     * mapping. A given timestamp is stored as the caller's string, while a null one falls back to
     * the current time in milliseconds as a number. Any exception is swallowed, so the method
     * returns whatever was put before the failure.
     */
    fun getAnalyticalEventsForBotData(
        event: String?,
        id: String?,
        metadata: String?,
        timestamp: String?,
        url: String?
    ): String {
        val eventData = JSONObject()
        try {
            eventData.put("event", event)
            eventData.put("id", id)
            eventData.put("metadata", metadata)
            eventData.put("timestamp", timestamp ?: Date().time)
            eventData.put("url", url)
            eventData.put("userId", PreferenceManager.getInstance().userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return eventData.toString()
    }

    /**
     * ticketId must be numeric or null. A value such as "T12" throws in toInt and the whole method
     * returns an empty string, whereas null simply leaves ticketId unset. Every failure maps to
     * the same empty string, so callers cannot tell which field caused it.
     */
    fun getRoyalEntryAnalyticsMetadata(
        ticketId: String?, installment: Boolean, amount: String, installmentNumber: Int?,
        tournamentCount: Int?, errorCode: Int?, errorMsg: String?
    ): String {
        return try {
            val gson = Gson()
            val deviceId = NativeUtil.getDeviceId1(KrakenApplication.getApplicationContext())
            val userName = PreferenceManager.getInstance().loggedInUserName
            val userId = PreferenceManager.getInstance().userId.toString()
            val paramsSetHolder = RoyalEntryAnalyticsMetaData()
            paramsSetHolder.deviceId = deviceId
            paramsSetHolder.username = userName
            paramsSetHolder.userId = userId
            paramsSetHolder.ticketId = ticketId?.toInt()
            paramsSetHolder.isInstallment = installment
            paramsSetHolder.amount = amount
            paramsSetHolder.installmentNumber = installmentNumber
            paramsSetHolder.tournamentCount = tournamentCount
            paramsSetHolder.errorCode = errorCode
            paramsSetHolder.failureReason = errorMsg
            gson.toJson(paramsSetHolder)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Validation happens inside the launched coroutine, so an invalid payload is only logged and
     * never reported back to the caller. The event type is always "analytics", and the callback
     * name and type travel in a second EventInfo, which defaults to "na" for both.
     */
    fun sendAnalyticsEvent(
        eventName: String,
        payload: String,
        callbackName: String = "na",
        callbackType: String = "na"
    ) {
        coroutineScope.launch {
            Logger.d(TAG, "sendAnalyticsEvent :: eventName = $eventName, payload = $payload")
            try {
                if (isValidPayload(payload)) {
                    val pgEvent = PGEvent(
                        EventInfo(eventName, "analytics"),
                        payload,
                        EventInfo(callbackName, callbackType)
                    )
                    pgEventBus.postEvent(pgEvent)
                } else {
                    Logger.e(TAG, "Invalid Analytics Payload:: $payload")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                Logger.e(TAG, "sendAnalyticsEvent failed:: ${e.message}")
            }
        }
    }

    /**
     * Unlike the other track methods, this one uses the keys "eventName" and "eventId", writes the
     * metadata only under "metadata", and adds no timestamp, url or gameId. It passes eleven
     * metadata slots plus isJsAPICalled to NativeUtil's timing variant.
     */
    fun trackEventUserTimingWithMetaData(
        analyticsEventName: String,
        eventName: String,
        eventId: String,
        eventUrl: String,
        metadata1: String? = null,
        metadata2: String? = null,
        metadata3: String? = null,
        metadata4: String? = null,
        metadata5: String? = null,
        metadata6: String? = null,
        metadata7: String? = null,
        metadata8: String? = null,
        metadata9: String? = null,
        metadata10: String? = null,
        metadata11: String? = null,
        isJsAPICalled: Boolean,
        callbackEventName: String = "",
        callbackEventType: String = ""
    ) {
        val eventData = JSONObject()
        eventData.put("eventName", eventName)
        eventData.put("eventId", eventId)
        eventData.put(
            "metadata",
            NativeUtil.getDLMetadataForInitTiming(
                metadata1,
                metadata2,
                metadata3,
                metadata4,
                metadata5,
                metadata6,
                metadata7,
                metadata8,
                metadata9,
                metadata10,
                metadata11,
                isJsAPICalled
            )
        )

        sendAnalyticsEvent(
            analyticsEventName,
            AnalyticsUtil.createAnalyticsPayload(eventData.toString()),
            callbackEventName,
            callbackEventType
        )
    }

    /**
     * The timestamp is taken once at entry, before the metadata is built, and the same metadata
     * text goes under both metadata keys. The callback defaults here are empty strings, and
     * because they are always passed on explicitly, sendAnalyticsEvent's "na" defaults never apply
     * to these events.
     */
    fun trackEventWithMetaData(
        analyticsEventName: String,
        eventName: String,
        eventId: String,
        eventUrl: String,
        metadata1: String? = null,
        metadata2: String? = null,
        metadata3: String? = null,
        metadata4: String? = null,
        metadata5: String? = null,
        metadata6: String? = null,
        metadata7: String? = null,
        metadata8: String? = null,
        metadata9: String? = null,
        metadata10: String? = null,
        callbackEventName: String = "",
        callbackEventType: String = ""
    ) {
        val time = System.currentTimeMillis()
        val eventData = JSONObject()
        eventData.put("event", eventName)
        eventData.put("id", eventId)
        val metadataDL = NativeUtil.getDLMetadata(
            metadata1,
            metadata2,
            metadata3,
            metadata4,
            metadata5,
            metadata6,
            metadata7,
            metadata8,
            metadata9,
            metadata10
        )
        eventData.put("metadata", metadataDL)
        eventData.put("metadata_extra", metadataDL)
        eventData.put("url", eventUrl)
        eventData.put("timestamp", time)
        eventData.put("gameId", "null")

        sendAnalyticsEvent(
            analyticsEventName,
            AnalyticsUtil.createAnalyticsPayload(eventData.toString()),
            callbackEventName,
            callbackEventType
        )
    }


    /**
     * Push-notification fields, counters included, are combined by NativeUtil into one metadata
     * string, which is written under both metadata keys like in trackEventWithMetaData.
     */
    fun trackEventWithPNMetaData(
        analyticsEventName: String,
        eventName: String,
        eventId: String,
        eventUrl: String,
        pnTemplateId: String?,
        experimentId: String?,
        triggerId: String?,
        actionId: String?,
        sentCount: Int,
        openCount: Int,
        processedCount: Int,
        uuid: String?,
        callbackEventName: String = "",
        callbackEventType: String = "",
    ) {
        val time = System.currentTimeMillis()
        val eventData = JSONObject()
        eventData.put("event", eventName)
        eventData.put("id", eventId)
        val metadata = NativeUtil.getPushNotificationMetaDataForDL(
            pnTemplateId,
            experimentId,
            triggerId,
            actionId,
            sentCount,
            openCount,
            processedCount,
            uuid
        )
        eventData.put("metadata", metadata)
        eventData.put("metadata_extra", metadata)
        eventData.put("url", eventUrl)
        eventData.put("timestamp", time)
        eventData.put("gameId", "null")
        sendAnalyticsEvent(
            analyticsEventName,
            AnalyticsUtil.createAnalyticsPayload(eventData.toString()),
            callbackEventName,
            callbackEventType
        )
    }


    /**
     * The given metadata goes only under "metadata_extra". No "metadata" or "url" key is written,
     * so consumers expecting those keys will not find them on these events.
     */
    fun trackEventWithoutMetaData(
        analyticsEventName: String,
        eventName: String,
        eventId: String,
        metadata: String,
        callbackEventName: String = "",
        callbackEventType: String = ""
    ) {
        val time = System.currentTimeMillis()
        val eventData = JSONObject()
        eventData.put("event", eventName)
        eventData.put("id", eventId)
        eventData.put("metadata_extra", metadata)
        eventData.put("timestamp", time)
        eventData.put("gameId", "null")

        sendAnalyticsEvent(
            analyticsEventName,
            AnalyticsUtil.createAnalyticsPayload(eventData.toString()),
            callbackEventName,
            callbackEventType
        )
    }

}
