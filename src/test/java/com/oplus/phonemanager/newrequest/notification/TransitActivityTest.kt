package com.oplus.phonemanager.newrequest.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.opt.SystemOptActivity
import com.oplus.phonemanager.TransitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * A toolbar notification entry that leads into another app (app management, in the settings app
 * on this phone) opens it through TransitActivity, which starts that app's page and closes.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class TransitActivityTest {
    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }
    private val nm by lazy { context.getSystemService(NotificationManager::class.java)!! }

    @Test
    fun theAppManagementEntryOpensTheSettingsAppsListThroughTheTransitPage() {
        AppStart.deviceState()
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // Without the boost page the bar's three entries include app management.
        context.packageManager.setComponentEnabledSetting(ComponentName(context, SystemOptActivity::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        showOrUpdateToolbarNotification(context)
        assertTrue(TestPages.idleUntil { nm.activeNotifications.any { it.id == 1001 } })

        // The entries' taps are request codes 100120 and on; the ones into other apps go to TransitActivity.
        val tap = (100120 until 100123).firstNotNullOfOrNull {
            PendingIntent.getActivity(context, it, Intent(context, TransitActivity::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        }
        val transit = shadowOf(tap!!).savedIntent
        assertEquals("entry_app_management", transit.getStringExtra("click_area"))

        val activity = Robolectric.buildActivity(TransitActivity::class.java, transit).create().get()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", opened.action)
        assertEquals("com.android.settings", opened.`package`)
        assertTrue(activity.isFinishing)
    }
}
