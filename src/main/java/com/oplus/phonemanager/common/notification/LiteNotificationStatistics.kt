package com.oplus.phonemanager.common.notification

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts, per notification type and day, how many notifications were posted and clicked, and
 * reports the counts of the days before once a day.
 */
object LiteNotificationStatistics {

    private const val PREFS = "lite_notification_statistics"
    private const val KEY_DAY = "day"
    private const val EVENT_DAILY = "notification_daily_count"

    fun onNotificationClick(context: Context, type: String) = increment(context, "click_$type")

    fun onNotificationPosted(context: Context, type: String) = increment(context, "post_$type")

    /** Reports what the earlier days counted, once a day, and starts counting today afresh. */
    @Synchronized
    fun reportDaily(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val today = today()
        val day = prefs.getString(KEY_DAY, null)
        if (day == today) {
            return
        }
        val counts = prefs.all.filterKeys { it != KEY_DAY }.mapValues { it.value.toString() }
        if (day != null && counts.isNotEmpty()) {
            StatisticsReporter.reportKvMap(context, EVENT_DAILY, counts + (KEY_DAY to day))
        }
        prefs.edit().clear().putString(KEY_DAY, today).apply()
    }

    @Synchronized
    private fun increment(context: Context, key: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit().putInt(key, prefs.getInt(key, 0) + 1)
        if (!prefs.contains(KEY_DAY)) {
            editor.putString(KEY_DAY, today())
        }
        editor.apply()
    }

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}
