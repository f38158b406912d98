/*
 * Checks whether notifications are allowed for the app as a whole and for a single channel.
 */
package com.eyyun.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the app may post notifications. */
object NotificationUtil {
    fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Whether the channel [channelId] exists and is not switched off. */
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        // NotificationManagerCompat gives null below Android 8 or for an unknown id, so both count
        // as disabled.
        val channel = NotificationManagerCompat.from(context).getNotificationChannel(channelId)
        return channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
