package com.oplus.phonemanager

import android.view.Menu
import android.view.MenuInflater
import com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main page's menu: settings opens the settings screen; entries whose app is missing go. */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @Test
    fun settingsOpensTheSettingsScreenAndMissingAppsLeaveTheMenu() {
        TestPages.startAgreed()
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        // As the embedded main page adds it.
        val menuFragment = EmbeddingMainContentFragment2()
        activity.supportFragmentManager.beginTransaction().add(menuFragment, "main_menu").commitNow()

        val menu: Menu = androidx.appcompat.view.menu.MenuBuilder(activity)
        menuFragment.onCreateOptionsMenu(menu, MenuInflater(activity))
        menuFragment.onPrepareOptionsMenu(menu)
        assertNull(menu.findItem(R.id.action_secure_log))
        assertNull(menu.findItem(R.id.action_health_check))

        menuFragment.onOptionsItemSelected(menu.findItem(R.id.action_settings))
        assertEquals(SecureSafeMainSettingsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }
}
