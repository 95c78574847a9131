/*
 * Checks the toolbar menu of FakeActivity's page after TestPages.startAgreed. Without extra apps,
 * the settings item becomes visible and starts SecureSafeMainSettingsActivity, while the secure
 * log and health check items are absent. Once an activity answering the security guard action is
 * registered, the secure log item becomes visible, and its intent resolves to that activity. Each
 * test waits with TestPages.idleUntil instead of reading the menu right after setup.
 */
package com.oplus.phonemanager

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.widget.Toolbar
import com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The phone's main page has the main menu: settings opens the settings screen; entries whose app is missing go. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainMenuTest {
    @Test
    fun settingsOpensTheSettingsScreenAndMissingAppsLeaveTheMenu() {
        TestPages.startAgreed()
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        // Re-reads the toolbar on every call, so the polls below see null until the toolbar and
        // its menu exist.
        val menu = { activity.findViewById<Toolbar>(R.id.toolbar)?.menu }
        assertTrue(TestPages.idleUntil { menu()?.findItem(R.id.action_settings)?.isVisible == true })
        // findItem returns null, so these items are removed from the menu, not merely hidden.
        assertNull(menu()!!.findItem(R.id.action_secure_log))
        assertNull(menu()!!.findItem(R.id.action_health_check))

        // Runs the item as a tap would, with no flags.
        menu()!!.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(SecureSafeMainSettingsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theSecurityLogOpensTheSecurityGuard() {
        val app = TestPages.startAgreed()
        val guard = ComponentName("com.coloros.securityguard", "com.coloros.securityguard.MainActivity")
        // The activity and a filter with the action and CATEGORY_DEFAULT must both be registered,
        // because an implicit intent resolves only to activities whose filters carry the default
        // category.
        shadowOf(app.packageManager).addActivityIfNotPresent(guard)
        shadowOf(app.packageManager).addIntentFilterForActivity(guard,
            IntentFilter("oplus.intent.action.SECURITY_GUARD").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        val menu = { activity.findViewById<Toolbar>(R.id.toolbar)?.menu }
        assertTrue(TestPages.idleUntil { menu()?.findItem(R.id.action_secure_log)?.isVisible == true })

        menu()!!.performIdentifierAction(R.id.action_secure_log, 0)
        val started = shadowOf(activity).nextStartedActivity
        // Resolves the started intent instead of reading its component, so an implicit intent with
        // only the action passes.
        assertEquals(guard.className, app.packageManager.resolveActivity(started, 0)?.activityInfo?.name)
    }
}
