/*
 * Checks that FakeActivity, created with given string extras, goes on to start another activity,
 * read back from Robolectric's record of started intents. Before every test the setup fixes the
 * build brand, installs a system package and sets the StatementHelper state, so each launch runs
 * on the same setup. launch builds the intent, runs only onCreate and returns the first intent
 * started, or null if there was none.
 */
package com.oplus.phonemanager

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The launcher hands an intent on: the real action a shortcut or notification names, or a push's page. */
@RunWith(RobolectricTestRunner::class)
class FakeActivityForwardingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun agreed() {
        ShadowBuild.setBrand("OPPO")
        // Marks the package FLAG_SYSTEM, so a package-manager lookup for it finds an installed
        // system app.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    private fun launch(vararg extras: Pair<String, String>): Intent? {
        val intent = Intent(context, FakeActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Only create() runs, so a forward is recorded only if the activity issues it during
        // onCreate.
        val activity = Robolectric.buildActivity(FakeActivity::class.java, intent).create().get()
        // nextStartedActivity takes the oldest recorded intent; with none it is null, and each
        // test's !! then fails.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theRealActionIsStartedInThisAppWithTheLaunchingExtras() {
        val started = launch("pm_real_action" to "oplus.intent.action.CLEAR_MAIN_ACTIVITY", "enter_from" to "notification")!!
        assertEquals("oplus.intent.action.CLEAR_MAIN_ACTIVITY", started.action)
        // The package pins the forwarded intent to this app instead of any app answering the
        // action.
        assertEquals("com.oplus.phonemanager", started.`package`)
        assertEquals("notification", started.getStringExtra("enter_from"))
        // jump_state is not among the launch extras, so the forwarded intent must add it as true.
        assertTrue(started.getBooleanExtra("jump_state", false))
    }

    @Test
    fun aPushDestinationOpensItsPage() {
        // Only a push destination is given, with no real action, yet the started intent carries
        // the cleanup action.
        val started = launch("opush_destination" to "opush_clean_up_storage")!!
        assertEquals("oplus.intent.action.CLEAR_MAIN_ACTIVITY", started.action)
    }
}
