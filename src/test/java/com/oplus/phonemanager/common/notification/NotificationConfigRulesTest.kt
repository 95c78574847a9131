package com.oplus.phonemanager.common.notification

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationConfigRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val day = 24 * 60 * 60 * 1000L

    /** A default config and one diff that every region, brand and model takes. */
    private val config = """
        {"version": 2,
         "config_type_default": {
           "bar_config": {"allow_close_times": 3, "enable": true, "priority": 1, "modules": {}},
           "group_max_notify_count": {"trash": 5},
           "total_max_notify_count": 10,
           "single_notify_config": {
             "trash_alarm": {"priority": 1, "days": 1, "count": 1, "group": "trash",
                             "no_clicks_config": [{"threshold": 2, "put_off_days": 3}]}}},
         "config_diff_condition": [{"region": ["all"], "region_forward": true, "brand": ["all"],
                                    "model_level": ["all"], "config_diff_type": "more"}],
         "config_diffs": {"more": {"single_notify_config": {"trash_alarm": {"count": 2}},
                                   "bar_config": {"allow_close_times": 5}}}}
    """.trimIndent()

    @Test
    fun aSavedConfigIsLoadedWithItsDiffAndCapsTheSends() {
        saveNotificationConfig(context, JSONObject(config), 2L)
        loadNotificationConfigToMemory(context)

        assertEquals(2, getNotificationConfig("trash_alarm")?.count)
        assertEquals(5, getShortcutMaxCloseTimes(context))
        assertTrue(shouldShowNotification(context, "trash_alarm", "trash"))
        val recorder = NotificationRecorder.getInstance()
        repeat(2) {
            recorder.recordSingleSent(context, "trash_alarm", "trash", System.currentTimeMillis(), true)
        }
        assertFalse(shouldShowNotification(context, "trash_alarm", "trash"))
    }

    @Test
    fun anUnclickedNotificationIsPutOffForTheConfiguredDays() {
        saveNotificationConfig(context, JSONObject(config), 2L)
        loadNotificationConfigToMemory(context)
        val recorder = NotificationRecorder.getInstance()
        // The first look stores the rules and starts counting afresh.
        assertFalse(shouldNotificationDelayed(context, "trash_alarm"))

        recorder.setNotifyNotClickedCount(context, "trash_alarm", 2)
        recorder.setNotificationDisplayTime(context, "trash_alarm", System.currentTimeMillis() - day)
        assertTrue(shouldNotificationDelayed(context, "trash_alarm"))

        recorder.setNotificationDisplayTime(context, "trash_alarm", System.currentTimeMillis() - 4 * day)
        assertFalse(shouldNotificationDelayed(context, "trash_alarm"))
    }
}
