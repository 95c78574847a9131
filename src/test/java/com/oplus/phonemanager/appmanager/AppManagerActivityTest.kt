package com.oplus.phonemanager.appmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app management page, as the usage notification opens it: its data and battery usage cards. */
@RunWith(RobolectricTestRunner::class)
class AppManagerActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun waitFor(activity: Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.any { it.startsWith(text) }) break
            Thread.sleep(30)
        }
        return shown
    }

    @Test
    fun thePageShowsTheDataAndBatteryUsageCards() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val intent = Intent("oplus.intent.action.APP_MANAGER_ACTIVITY").setPackage(context.packageName)
            .putExtra("key_enter_app_manager_from", "battery_usage_notification")
        val activity = Robolectric.buildActivity(AppManagerActivity::class.java, intent).setup().get()

        // The cards' titles follow the time of day (today or yesterday, day or night).
        val shown = waitFor(activity, "App manager usage stats battery title")
        assertTrue(shown.toString(), listOf("Data usage ", "App manager usage stats battery title").all { title ->
            shown.any { it.startsWith(title) }
        })
    }
}
