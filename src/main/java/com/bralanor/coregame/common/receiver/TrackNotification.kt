/*
 * Turns push-notification broadcasts into analytics events. onReceive acts only when the extras
 * hold a NOTIFICATION_ID key. It then parses the JSON metadata string and builds a deep-link
 * metadata string through NativeUtil. EVENT_TYPE chooses between the shown and swiped events, and
 * each one is wrapped by AnalyticsUtil and sent under "clickStreamData".
 */
package com.bralanor.coregame.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger

import org.json.JSONObject

class TrackNotification : BroadcastReceiver() {

    private val TAG: String = "TrackNotification"

    private fun sendPushNotificationTrackingData(extras: Bundle) {
        // When the metadata key is absent, the default is an empty JSON object, so each opt lookup
        // below falls back to an empty string or 0.
        val metadata: String? = extras.getString("NOTIFICATION_ANALYTICS_METADATA", JSONObject().toString())
        val jsonObject = JSONObject(metadata)
        // optString yields an empty string rather than null for a missing key, so the toString
        // calls below pass the value through unchanged.
        val campaignInfo: String? = jsonObject.optString("campaignInfo")
        val deeplink_url: String? = jsonObject.optString("landing_url")
        val notificationId: String = jsonObject.optString("notification_id")
        val source: String? = jsonObject.optString("sourceOfInvocation")
        val notificationPushOverride: Int = jsonObject.optInt("notification_override")
        val notificationPriority: Int = jsonObject.optInt("notification_priority")
        val notificationCategory: Int = jsonObject.optInt("notification_category")
        val pushNotificationMetaDataForDL =
            NativeUtil.getPushNotificationMetaDataForDL(
                deeplink_url,
                campaignInfo.toString(),
                source.toString(),
                notificationId,
                notificationCategory,
                notificationPriority,
                notificationPushOverride,
                "my11circle"
            )
        val eventStatus = extras.getString("EVENT_TYPE")
        // Any other EVENT_TYPE, including null, sends nothing, even though the metadata was
        // already built.
        if (eventStatus == "swipe") {
            sendSwipedEvent(pushNotificationMetaDataForDL)
        } else if (eventStatus == "shown") {
            sendShownEvent(pushNotificationMetaDataForDL)
        }
    }

    private fun sendShownEvent(metaData: String?) {
        // The timestamp is epoch milliseconds as text, and metadata is nested as a string, not an
        // object. A null metaData makes put drop the key.
        val result = AnalyticsUtil.createAnalyticsPayload(JSONObject().apply {
            put("event", "action_succeeded")
            put("id", "pushNotification/shown")
            put("url", "")
            put("timestamp", System.currentTimeMillis().toString())
            put("metadata", metaData)
        }.toString())
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", result)
    }

    private fun sendSwipedEvent(metaData: String?) {
        // This event differs from the shown event only in its event and id values.
        val result = AnalyticsUtil.createAnalyticsPayload(JSONObject().apply {
            put("event", "push_notification_swiped")
            put("id", "pushNotification/swiped")
            put("url", "")
            put("timestamp", System.currentTimeMillis().toString())
            put("metadata", metaData)
        }.toString())
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", result)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A malformed metadata string makes the JSONObject constructor throw. That failure is
        // caught here, so no event is sent and the receiver keeps running.
        try {
            val extras: Bundle? = intent.extras
            Logger.d(TAG, "onReceive(): $extras")
            if (extras != null && extras.containsKey("NOTIFICATION_ID")) {
                sendPushNotificationTrackingData(extras)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
