package com.oplus.phonemanager.common.notification

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tap on a notification that leads into another app: the receiver, delivered the tap's intent
 * as Android delivers it, opens that app's page in a new task; without a target it opens the
 * phone manager's main page.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationJumpOtherAppReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theTapOpensTheNamedAppsPage() {
        NotificationJumpOtherAppReceiver().onReceive(app, Intent(app, NotificationJumpOtherAppReceiver::class.java)
            .putExtra("action", "android.settings.APPLICATION_DETAILS_SETTINGS")
            .putExtra("pkg", "com.android.settings")
            .putExtra("notification_type", "app_uninstall"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.action)
        assertEquals("com.android.settings", opened.`package`)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        NotificationJumpOtherAppReceiver().onReceive(app, Intent(app, NotificationJumpOtherAppReceiver::class.java))
        val main = shadowOf(app).nextStartedActivity
        assertEquals("oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY", main.action)
        assertEquals(app.packageName, main.`package`)
    }
}
