package com.oplus.phonemanager.newrequest.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.common.notification.isShortcutEntrySwitchOn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

/**
 * The resident toolbar notification's swipe-dismiss (its delete intent) keeps it down for the
 * rest of the run with the setting still on; its ignore button turns the setting off.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ToolbarDismissTest {
    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }
    private val nm by lazy { context.getSystemService(NotificationManager::class.java)!! }

    private fun shown() = nm.activeNotifications.firstOrNull { it.id == 1001 }

    private fun toolbar() = (0 until 50).firstNotNullOfOrNull {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shown()
    }

    /** The app's start thread is still at work: its last step rebuilds a toolbar that is up, which would put it back after the swipe. */
    private fun starting() = Thread.getAllStackTraces().keys.any { thread ->
        thread != Thread.currentThread() && thread.stackTrace.any {
            it.className.startsWith("com.oplus.phonemanager.PhoneManagerApp") &&
                (it.methodName.startsWith("onCreate") || it.className.contains("onCreate"))
        }
    }

    @Test
    fun aSwipeKeepsTheToolbarDownAndIgnoreTurnsItsSettingOff() {
        // The phone the app is made for, so that its start loads the notification configuration.
        AppStart.deviceState()
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        assertTrue(TestPages.idleUntil { !starting() })
        showOrUpdateToolbarNotification(context)
        assertTrue(TestPages.idleUntil { shown() != null })
        val shown = shown()
        assertNotNull(shown)

        nm.cancel(1001)
        shown!!.notification.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        showOrUpdateToolbarNotification(context)
        assertNull(toolbar())
        assertTrue(isShortcutEntrySwitchOn(context))

        context.sendBroadcast(Intent(context, NotificationShortcutDeleteReceiver::class.java).putExtra("click_area", "ignore"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(isShortcutEntrySwitchOn(context))
    }
}
