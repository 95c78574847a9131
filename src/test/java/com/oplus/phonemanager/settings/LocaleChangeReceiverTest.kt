/*
 * Checks that a locale-change broadcast rebuilds what the app shows in the old language: the
 * toolbar notification, a notification channel and a widget update. The toolbar is first posted
 * directly. The test then waits for a notification with the same id but a later post time, so a
 * reposted notification is told apart from the original.
 */
package com.oplus.phonemanager.settings

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * A change of the device language: the app's notification channel, its resident toolbar
 * notification and its clean-up widget are made again in the new language.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LocaleChangeReceiverTest {
    /**
     * Kept lazy so the application is created only after AppStart.deviceState() has set the
     * device.
     */
    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }
    private val nm by lazy { context.getSystemService(NotificationManager::class.java)!! }

    /**
     * Matches id 1001 with a post time strictly later than the given one; 0 accepts any post. It
     * returns null if none appears while TestPages.idleUntil waits.
     */
    private fun toolbarPostedAfter(time: Long): StatusBarNotification? {
        val posted = { nm.activeNotifications.firstOrNull { it.id == 1001 && it.notification.`when` > time } }
        TestPages.idleUntil { posted() != null }
        return posted()
    }

    @Test
    fun aLanguageChangeRemakesTheChannelTheToolbarAndTheWidget() {
        // The phone the app is made for, so that its start loads the notification configuration.
        AppStart.deviceState()
        // On recent Android versions notifications do not post without this runtime permission.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        showOrUpdateToolbarNotification(context)
        val shown = toolbarPostedAfter(0)
        assertNotNull(shown)
        // Post times are millisecond clocks, and the later one must be strictly greater. A 10 ms
        // pause keeps a quick repost from sharing the first one's millisecond.
        Thread.sleep(10)

        context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))

        assertNotNull(toolbarPostedAfter(shown!!.notification.`when`))
        // The channel id is checked for presence only, not for its localized name.
        assertNotNull(nm.getNotificationChannel("channel_0"))
        // The widget update is checked as an explicit broadcast to the provider class, recorded by
        // the shadow application.
        assertTrue(shadowOf(context as Application).broadcastIntents.any {
            it.action == "oplus.intent.action.clear_boost_compose_widget_update" &&
                it.component?.className == "com.oplus.phonemanager.widget.ClearBoostComposeWidgetProvider"
        })
    }
}
