package com.oplus.phonemanager.appmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app management page, as the data usage notification opens it: its data usage card lists the
 * apps by the mobile data that the OS's network stats hold for them today.
 */
@RunWith(RobolectricTestRunner::class)
class AppManagerActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(activity: Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.contains(text)) break
            Thread.sleep(30)
        }
        return shown
    }

    @Test
    fun theDataCardListsTheAppsByTheirMobileDataToday() {
        AppStart.deviceState()
        AppStart.traffic(ApplicationProvider.getApplicationContext(), "com.example.video:300,com.example.chat:40")
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val intent = Intent("oplus.intent.action.APP_MANAGER_ACTIVITY").setPackage(context.packageName)
            .putExtra("key_enter_app_manager_from", "net_usage_notification")
        val controller = Robolectric.buildActivity(AppManagerActivity::class.java, intent).setup()
        waitFor(controller.get(), "340 MB")
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30) }
        // The user leaves the page and comes back: it shows the usage it loaded, within two minutes.
        controller.pause().stop().restart().start().resume()
        val shown = waitFor(controller.get(), "chat")
        // The day's total, then the apps, most used first.
        val rows = shown.dropWhile { !it.startsWith("Data usage") }
        assertTrue(shown.toString(), rows.containsAll(listOf("340 MB", "video", "300 MB", "chat", "40.00 MB")))
        assertTrue(shown.toString(), rows.indexOf("video") < rows.indexOf("chat"))
    }
}
