/*
 * Wraps NotificationManager for creating notification channels and reading their state. Each
 * method fetches the manager through managerHolder with the caller's Context, then makes one
 * platform call.
 */
package com.oplus.dcc.internal.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import com.avast.android.sdk.antivirus.partner.obfuscated.SingletonHolder

object NotificationUtils {

    /**
     * These values match the platform's NotificationManager importance levels, from -1000 for
     * unspecified up to 5 for max.
     */
    private const val IMPORTANCE_NONE = 0
    private const val IMPORTANCE_MIN = 1
    private const val IMPORTANCE_LOW = 2
    private const val IMPORTANCE_DEFAULT = 3
    private const val IMPORTANCE_HIGH = 4
    private const val IMPORTANCE_MAX = 5
    private const val UNSPECIFIED_IMPORTANCE = -1000

    /**
     * The lambda resolves the system notification service from a Context and casts it to
     * NotificationManager.
     */
    private val managerHolder = SingletonHolder<NotificationManager, Context> {
        it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @JvmStatic
    fun createChannel(
        context: Context,
        channelId: String,
        channelName: String,
        importance: Int
    ): NotificationChannel {
        // The importance argument goes to the platform unchanged; the returned object is the
        // locally built channel, not one read back from the manager.
        val channel = NotificationChannel(channelId, channelName, importance)
        val notificationManager = managerHolder.getInstance(context)
        notificationManager.createNotificationChannel(channel)
        return channel
    }

    // 0: no such channel, 2: channel blocked, 1: channel enabled
    @JvmStatic
    fun getChannelStatus(context: Context, channelId: String): Int {
        val notificationManager = managerHolder.getInstance(context)
        val notificationChannel = notificationManager.getNotificationChannel(channelId)
        return if (notificationChannel == null) {
            0
        } else {
            val importance = notificationChannel.importance
            // Only importance 0 counts as blocked; a channel at importance 3, for example, reports
            // 1.
            if (importance == IMPORTANCE_NONE) {
                2
            } else {
                1
            }
        }
    }

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean {
        val notificationManager = managerHolder.getInstance(context)
        return notificationManager.areNotificationsEnabled()
    }
}
