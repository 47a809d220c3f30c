/*
 * Plain data holder for one notification's settings, with every field required at construction.
 */
package com.bralanor.pgnotification.configuration

import android.net.Uri

data class NotificationConfig(
    var notificationId: String,
    val notificationChannelId: String,
    val notificationChannelDesc: String,
    val vibrationPattern: LongArray,
    val soundType: Int,
    val smallIcon: Int,
    val largeIcon: Int,
    val notificationTicker: String,
    val notificationSoundUri: Uri?
){

}
