package com.bralanor.pgnotification.handler

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bralanor.pgnotification.NotificationUtility
import com.bralanor.pgnotification.PGNotificationManager
import com.bralanor.pgnotification.configuration.NotificationConfig

/**
 * Builds and shows the notification for an FCM data message. A tap opens the registered deeplink
 * class with the landing URL; a swipe reaches the registered track class.
 */
class NotificationHandler(private val context: Context, private val config: NotificationConfig) {

    fun buildNotification(data: Map<String, String>, messageId: String?) {
        val title = data["title"].orEmpty()
        val message = data["message"].orEmpty()
        val landingUrl = data["landing"]
        val id = config.notificationId.toIntOrNull() ?: 0
        // each message gets its own notification id
        config.notificationId = (id + 1).toString()
        val metaData = NotificationUtility.INSTANCE.buildMetaData(
            landingUrl, data["campaignInfo"], "PN", messageId ?: id.toString(),
            data["category"]?.toIntOrNull() ?: 0, data["priority"]?.toIntOrNull() ?: 0, data["override"]?.toIntOrNull() ?: 0
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(config.notificationChannelId, config.notificationChannelDesc, NotificationManager.IMPORTANCE_HIGH)
            channel.vibrationPattern = config.vibrationPattern
            config.notificationSoundUri?.let {
                channel.setSound(it, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            }
            manager.createNotificationChannel(channel)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val open = Intent(context, PGNotificationManager.mDeeplinkClass!!).apply {
            if (!landingUrl.isNullOrEmpty()) setData(Uri.parse(landingUrl))
            putExtra("dl_source_of_invocation", "PN")
            putExtra("NOTIFICATION_ID", id.toString())
            putExtra("NOTIFICATION_ANALYTICS_METADATA", metaData)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val track = Intent(context, PGNotificationManager.mTrackNotificationClass!!).apply {
            putExtra("NOTIFICATION_ID", id.toString())
            putExtra("NOTIFICATION_ANALYTICS_METADATA", metaData)
            putExtra("EVENT_TYPE", "swipe")
        }
        val builder = NotificationCompat.Builder(context, config.notificationChannelId)
            .setSmallIcon(config.smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, config.largeIcon))
            .setContentTitle(title)
            .setContentText(message)
            .setTicker(config.notificationTicker)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setVibrate(config.vibrationPattern)
            .setVisibility(config.soundType)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open, flags))
            .setDeleteIntent(PendingIntent.getBroadcast(context, id, track, flags))
        config.notificationSoundUri?.let { builder.setSound(it) }
        manager.notify(id, builder.build())
    }
}
