package com.oplus.phonemanager.examination.auto

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundAutoOptManager
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With USB debugging on, the background check posts the USB notification; its button turns debugging off and takes the notification away. */
@RunWith(RobolectricTestRunner::class)
class UsbSwitchOffServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theButtonTurnsUsbDebuggingOffAndClearsTheNotification() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        Settings.Global.putInt(context.contentResolver, "adb_enabled", 1)
        // The application's start loads the notification config that the background check reads.
        loadNotificationConfigToMemory(context)
        // It runs on a background thread, as the scheduled job runs it.
        Thread { BackgroundAutoOptManager(context).apply { addDefaultModules(false, false) }.startAutoScan(60_000) }.start()
        val notifications = context.getSystemService(NotificationManager::class.java)
        assertTrue(TestPages.idleUntil { notifications.activeNotifications.any { it.id == 4004 } })
        val notice = shadowOf(notifications).activeNotifications.single { it.id == 4004 }.notification
        assertEquals("Close USB debugging", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The notification's button (request code 2) starts the service.
        val button = PendingIntent.getService(context, 2, Intent(context, UsbSwitchOffService::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        val controller = Robolectric.buildService(UsbSwitchOffService::class.java, shadowOf(button).savedIntent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, Settings.Global.getInt(context.contentResolver, "adb_enabled"))
        assertTrue(shadowOf(notifications).activeNotifications.none { it.id == 4004 })
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
