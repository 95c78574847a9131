/*
 * Drives the main settings screen's preferences and checks what they store and show. The first
 * test toggles the toolbar switch twice. After each click it reads the stored setting through
 * isShortcutEntrySwitchOn, then polls active notifications for id 1001. The second test stores an
 * auto-examination value before the activity is built, then reads back the summary the list menu
 * displays. Both tests set the device state before the context is first read, because the
 * application is loaded lazily.
 */
package com.oplus.phonemanager.settings

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.notification.isShortcutEntrySwitchOn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

/**
 * The settings screen's toolbar-notification switch stores its setting, and the resident toolbar
 * notification that reads it follows: off takes it down, on puts it up again.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SettingsSwitchTest {
    /**
     * With lazy application loading, the first read here creates the application, so the test sets
     * the device state before touching it.
     */
    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }
    private val nm by lazy { context.getSystemService(NotificationManager::class.java)!! }

    /**
     * Makes up to 50 passes. Each sleeps 100 ms for background threads and advances the main
     * looper 100 ms so delayed posts run. Seeing the notification returns early; a false result
     * takes the full five seconds.
     */
    private fun toolbarShown(): Boolean {
        for (i in 0 until 50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (nm.activeNotifications.any { it.id == 1001 }) return true
        }
        return false
    }

    @Test
    fun theToolbarSwitchStoresItsSettingAndTheNotificationFollows() {
        // The phone the app is made for, so that its start loads the notification configuration.
        AppStart.deviceState()
        // Without this permission the notification could not post, and the "on" check would fail
        // for a reason other than the switch.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val activity = Robolectric.buildActivity(SecureSafeMainSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first()
        val switch = fragment.findPreference<TwoStatePreference>("Settings_notification_shortcut_entry")!!
        // The switch starts checked, so the first click turns it off.
        assertTrue(switch.isChecked)

        switch.performClick()
        // The stored setting changes synchronously with the click, before any notification work
        // runs.
        assertFalse(isShortcutEntrySwitchOn(context))
        assertFalse(toolbarShown())

        switch.performClick()
        assertTrue(isShortcutEntrySwitchOn(context))
        assertTrue(toolbarShown())
        // After two clicks the preference's own checked state is back where it started.
        assertEquals(true, switch.isChecked)
    }

    @Test
    fun theAutoExaminationMenuNamesTheStoredNeverChoice() {
        AppStart.deviceState()
        // commit() writes synchronously, so the value is stored before the activity reads it
        // during setup.
        context.getSharedPreferences("main_settings", 0).edit().putInt("auto_examination", 2).commit()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val activity = Robolectric.buildActivity(SecureSafeMainSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first()
        val menu = fragment.findPreference<ListPreference>("Settings_auto_examination")!!
        // The summary must be the menu's entry text for the stored value, compared as a localized
        // string resource.
        assertEquals(activity.getString(R.string.examine_never), menu.summary.toString())
    }
}
