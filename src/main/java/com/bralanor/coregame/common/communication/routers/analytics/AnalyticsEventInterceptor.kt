/*
 * Forwards analytics events from the event bus to analytics senders, choosing the sender by the
 * event's metaData string. Each sender parses the payload string as JSON. It then enriches or
 * rebuilds that JSON with NativeUtil helpers and hands the result to AnalyticsUtil under the
 * "clickStreamData" name. The location-permission path instead fires a popup-shown event and a
 * popup-click event. The four senders other than the permission one catch their own exceptions and
 * only print them, so a malformed payload drops that event silently.
 */
package com.bralanor.coregame.common.communication.routers.analytics

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class AnalyticsEventInterceptor : ComplexEventRouter {
    companion object{
        private const val TAG = "AnalyticsRouter"
        /**
         * Event names this router accepts; route itself dispatches on eventData.metaData, not on
         * these names.
         */
        val supportedEvents = listOf(
            "ANALYTICS_COMPLEX_EVENT",
            "fireLocationPermissionAlreadyAvailableEvent")
    }

    /**
     * Reads two choice flags from the picker metadata and lets the native helper build the
     * metadata string with the flavor's channel id; a null result becomes an empty string.
     */
    private fun appendMetadata(metaData: JSONObject) : String {
        Logger.d(TAG, "appendMetadata")
        // The channel id depends only on the build flavor: 3 for any RC flavor, otherwise
        // 2003.
        val channelId = if(FlavorManager.isAnyRCFlavor()) AppConstants.RC_APP_CHANNEL_ID else AppConstants.MEC_APP_CHANNEL_ID
        // optBoolean yields false when the key is missing or not a boolean, so absent flags count
        // as not chosen.
        val choseNoneOfTheAbove = metaData.optBoolean("chose_none_of_the_above")
        val choseSuggestedOptions = metaData.optBoolean("chose_suggested_options")
        // Using metadata helper from native to append metadata with required information.
        return NativeUtil.getGooglePickerAnalyticsMetaData(KrakenApplication.getApplicationContext(),
            channelId,choseNoneOfTheAbove, choseSuggestedOptions) ?: ""
    }

    /**
     * Reports the location permission as granted by firing both a shown and a click event for the
     * origin; a missing originId becomes 0 and is sent as "0".
     */
    private fun fireLocationPermissionAlreadyAvailableEvent(pgEventPayload: String){
        // This parse is outside any try, so invalid JSON throws out of route.
        val pgEventPayloadObj = JSONObject(pgEventPayload)
        val originId =pgEventPayloadObj.optInt("originId")
        AnalyticsUtil.fireNativePermissionPopupShownEvent(originId.toString(), PermissionUtility.PERMISSION_TYPE.LOCATION.toString(),true)
        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.PERMISSION_TYPE.LOCATION.toString(),true, false, true, false)
    }

    /**
     * Copies every key of json into mainObject in place, overwriting duplicates, so the later
     * object wins: {a:1,b:2} merged with {b:5} gives {"a":1,"b":5}.
     */
    private fun mergeJsonObjects(mainObject:JSONObject, json:JSONObject):String{
        val keys = json.keys()

        while (keys.hasNext()) {
            val thisKey = keys.next()
            mainObject.put(thisKey, json.get(thisKey))
        }
        return mainObject.toString()
    }

    private fun sendDownloadAnalyticsEvent(pgEventPayload : String) {
        Logger.d(TAG, "sendDownloadAnalyticsEvent")
        try {
            val pgEventPayloadObj = JSONObject(pgEventPayload)
            // Common metadata for the logged-in user; if it is not valid JSON the constructor
            // throws and the catch drops the event.
            val allData = NativeUtil.getAnalyticsMetadata(KrakenApplication.getApplicationContext(), PreferenceManager.getInstance().loggedInUserName)
            val commonData = JSONObject(allData)
            // optString returns "" for a missing key and JSONObject("") throws, so a download
            // event needs metadata; a nested object still works because optString returns its JSON
            // text.
            val metadata = JSONObject(pgEventPayloadObj.optString("metadata"))
            val metaDataData = mergeJsonObjects(commonData, metadata)
            val eventName = pgEventPayloadObj.optString("event")
            val id = pgEventPayloadObj.optString("id")
            AnalyticsUtil.trackEventWithoutMetaData("clickStreamData", eventName, id, metaDataData)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun sendGapiAnalyticsEvent(pgEventPayload: String){
        Logger.d(TAG, "sendGapiAnalyticsEvent")
        try {
            val pgEventPayloadObj = JSONObject(pgEventPayload)
            val metaData = JSONObject(pgEventPayloadObj.optString("metadata"))
            val metadata = appendMetadata(metaData)
            // The metadata object is replaced by the native-built string, and the same string is
            // also stored as metadata_extra.
            pgEventPayloadObj.put("metadata", metadata)
            pgEventPayloadObj.put("metadata_extra", metadata)
            pgEventPayloadObj.put("time", NativeUtil.getCurrentTime())
            // gameId is the literal text "null", not a JSON null.
            pgEventPayloadObj.put("gameId", "null")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(pgEventPayloadObj.toString()))
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun sendLocationAnalyticsEvent(pgEventPayload: String){
        try {
            val pgEventPayloadObj = JSONObject(pgEventPayload)
            val id = pgEventPayloadObj.optString("id")
            val eventName = pgEventPayloadObj.optString("event")
            // Only the event name and id come from the payload; every other field passed to
            // getStringifyJson is null.
            val metaData = null
            val gameId = null
            val tableId = null
            val gameMode = null
            val lobbyId = null
            val requestId = null
            val accountType = null
            val metadata = NativeUtil.getStringifyJson(
                eventName, metaData, gameId, tableId,
                gameMode, id, lobbyId, requestId, accountType
            )
            val analyticsData = AnalyticsUtil.createAnalyticsPayload(metadata)
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsData)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun sendUnityAnalyticsEvent(pgEventPayload: String){
        Logger.d(TAG, "sendUnityAnalyticsEvent:: $pgEventPayload")
        try {
            val pgEventPayloadObj = JSONObject(pgEventPayload)
            // A missing data key yields "", which is passed on to the Unity payload builder
            // unchanged.
            val data = pgEventPayloadObj.optString("data")
            Logger.d(TAG, "Analytics data from Unity:: $data")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayloadForUnityEvents(data))
        }catch (e : Exception){
            e.printStackTrace()
            Logger.d(TAG, "Invalid data")
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")

        val pgEventPayload: String = pgEvent.payloadInfo

        // A metaData value matching no branch does nothing, and no response is sent to
        // commInterface on any path.
        when(pgEvent.eventData.metaData) {
            "pglocation" -> sendLocationAnalyticsEvent(pgEventPayload)
            "gapi" -> sendGapiAnalyticsEvent(pgEventPayload)
            "unity" -> sendUnityAnalyticsEvent(pgEventPayload)
            "downloader" -> sendDownloadAnalyticsEvent(pgEventPayload)
            "fireLocationPermissionAlreadyAvailableEvent"-> fireLocationPermissionAlreadyAvailableEvent(pgEventPayload)

        }
    }
}
