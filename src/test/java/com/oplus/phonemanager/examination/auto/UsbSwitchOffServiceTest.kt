package com.oplus.phonemanager.examination.auto

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The USB notification's button turns USB debugging off and takes the notification away. */
@RunWith(RobolectricTestRunner::class)
class UsbSwitchOffServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theButtonTurnsUsbDebuggingOffAndClearsTheNotification() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        Settings.Global.putInt(context.contentResolver, "adb_enabled", 1)
        val notifications = context.getSystemService(NotificationManager::class.java)
        notifications.notify(4004, NotificationCompat.Builder(context, "usb").setContentTitle("USB").build())

        val intent = Intent(context, UsbSwitchOffService::class.java)
            .putExtra("notification_check_up_id", 7L)
            .putExtra("notification_scan_from", 1)
        val controller = Robolectric.buildService(UsbSwitchOffService::class.java, intent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, Settings.Global.getInt(context.contentResolver, "adb_enabled"))
        assertTrue(shadowOf(notifications).activeNotifications.none { it.id == 4004 })
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
