/*
 * Posts the progress notifications through one low-importance channel. For each type it remembers
 * the id it last posted, so cancel can remove the notification by type alone. showProgress passes
 * everything to show except flags and extra. Each show creates the channel again; creating a
 * channel that already exists leaves its settings as they are, so no separate setup call is
 * needed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication

/**
 * The progress notification of app compression (id 99) and file dedup (id 100) while they run in
 * the background.
 */
class CompressDedupNotification {
    companion object {
        private const val CHANNEL_ID = "compress_and_dedup"

        @JvmField
        val instance = CompressDedupNotification()

        /** Shows or updates the type's progress notification. */
        fun showProgress(
            helper: CompressDedupNotification, content: String, bigText: String, summary: String, progress: Int, id: Int,
            type: Int, ongoing: Boolean, flags: Int, extra: Any?
        ) {
            helper.show(content, bigText, summary, progress, id, type, ongoing)
        }
    }

    /**
     * Maps a type to its last posted id. A later show for the same type overwrites the entry.
     */
    private val ids = HashMap<Int, Int>()

    private fun manager(): NotificationManager =
        BaseApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun show(content: String, bigText: String, summary: String, progress: Int, id: Int, type: Int, ongoing: Boolean) {
        val context = BaseApplication.appContext
        manager().createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
        )
        // The progress bar is determinate and out of 100, so a progress of 45 draws it 45% full.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setContentTitle(content)
            .setContentText(summary)
            .setOngoing(ongoing)
            .setProgress(100, progress, false)
        // With an empty bigText the notification keeps the default collapsed style.
        if (bigText.isNotEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
        }
        ids[type] = id
        manager().notify(id, builder.build())
    }

    /** Takes the type's progress notification away. */
    fun cancel(type: Int) {
        // A type with no recorded id cancels nothing.
        ids.remove(type)?.let { manager().cancel(it) }
    }
}
