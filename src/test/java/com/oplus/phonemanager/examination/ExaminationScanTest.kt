/*
 * Runs ScanModuleViewModel's examination scan off-screen, with an empty listener object as the
 * page. Three things are checked: the clear card item offered when the assistant screen app is
 * launchable, that two starts list each result once, and that the optimize step starts the system
 * cleaner service. The scan helper sets state 2, starts the scan, and polls until the state reads
 * 3 or 20 seconds pass. Components are registered with the shadow package manager so that intent
 * resolution finds them.
 */
package com.oplus.phonemanager.examination

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OnPreferenceRemoveListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.ManualItemDoneNotifier
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main page's examination scan, as ScanModuleViewModel runs its check items. */
@RunWith(RobolectricTestRunner::class)
class ExaminationScanTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The main page, as the view model's state listener. */
    private val page = object : ScanPageStateListener, OptimizeStateListener {}

    /**
     * starts sets how many times startScan is called before the wait. The assertion fails if state
     * 3 is not reached within 20 seconds.
     */
    private fun scan(starts: Int = 1): ScanModuleViewModel {
        val viewModel = ScanModuleViewModel()
        viewModel.setStateListener(page, page)
        viewModel.loadingScanModule()
        // As the main page starts it: the scanning state, then the scan.
        viewModel.setState(2)
        repeat(starts) { viewModel.startScan(false, null) }
        val end = System.currentTimeMillis() + 20_000
        // Each round drains the main looper and sleeps 20 ms, so that both background work and
        // posted callbacks make progress.
        while (viewModel.getState() != 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(3, viewModel.getState())
        return viewModel
    }

    @Test
    fun withTheAssistantScreenAndNoClearCardTheScanOffersTheCardAndAddingItDropsTheRow() {
        val assistant = ComponentName("com.oplus.assistantscreen", "com.oplus.assistantscreen.Main")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(assistant)
            // A MAIN/LAUNCHER filter makes the assistant screen resolvable as a launcher activity.
            addIntentFilterForActivity(assistant, android.content.IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
        val item = scan().getScanModuleResultList()
            .filterIsInstance<SwitchFeature>().single { it.typeName == "manual_optimize_goto_card_clean" }
        assertTrue(item.isEnabled)

        val removed = ArrayList<Int>()
        // The optimised-result list registers itself so; it drops the row of the priority it hears.
        val list = OnPreferenceRemoveListener { priority, now -> if (now) removed.add(priority) }
        ManualItemDoneNotifier.getInstance().setRemoveListener(list)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // createDisplay is called with a plain built Activity, whose shadow then holds the intent
        // it started.
        item.createDisplay(page)

        val opened = shadowOf(page).nextStartedActivity
        assertEquals("com.oplus.assistantscreen", opened.component?.packageName)
        assertEquals("phone_manager_clear_card", opened.getStringExtra("enter_from"))
        assertEquals(listOf(item.priority), removed)
    }

    @Test
    fun aScanStartedTwiceWhileTheItemsLoadListsEachResultOnce() {
        val viewModel = scan(2)
        // Time for a stale scan to have added its rows too.
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = viewModel.getScanModuleResultList().map { it.getPriority() }
        // A duplicated priority would make the distinct list shorter than rows and fail the check.
        assertEquals(rows.distinct(), rows)
    }

    @Test
    fun oneKeyOptimizeHasTheSystemCleanTheRunningAppsButThisOne() {
        val cleaner = ComponentName("com.oplus.athena", "com.oplus.athena.CleanService")
        shadowOf(context.packageManager).apply {
            addServiceIfNotPresent(cleaner)
            addIntentFilterForService(cleaner, android.content.IntentFilter().apply {
                // Both action names are registered on the one service, so the cleaner resolves
                // whichever name is sent.
                addAction("oplus.intent.action.REQUEST_APP_CLEAN_RUNNING")
                addAction("oppo.intent.action.REQUEST_APP_CLEAN_RUNNING")
            })
        }
        val viewModel = scan()

        // The page's optimize button.
        viewModel.setState(4)
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var clean: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 seconds, because the service start can come after
        // setState returns.
        while (clean == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            clean = app.nextStartedService
        }
        assertEquals(cleaner, clean?.component)
        // The filter list must hold exactly this app's package, which is the app the cleaner is
        // asked to leave running.
        assertEquals(listOf("com.oplus.phonemanager"), clean?.getStringArrayListExtra("filterapplist"))
    }
}
