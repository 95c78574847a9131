/*
 * Drives VirusScanViewModel directly, without the page. onCreateData is followed by a wait for
 * scanReadyLive, then initEngine starts a scan. The state must read 2 at once, and after it leaves
 * 2 it must read 3. One test checks the infected apps, the virus count and the bottom tag for one
 * blacklisted app. The other runs two scans and checks that the second creates a different wake
 * lock.
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class VirusScanPageTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aScanStartedFromThePageFindsTheInstalledAppOnTheVirusBlackList() {
        installSignedApp(context, "com.test.trojan", "Game", launcher = true)
        installSignedApp(context, "com.test.notes", "Notes", launcher = true)
        putOnBlackList(context, "com.test.trojan")

        val viewModel = VirusScanViewModel()
        viewModel.onCreateData(context)
        idleUntil(10_000) { viewModel.scanReadyLive.value == true }
        viewModel.initEngine(context, 0)
        // Read before any idling, so initEngine sets this state synchronously.
        assertEquals(2, viewModel.scanState.value)
        idleUntil(60_000) { viewModel.scanState.value != 2 }

        assertEquals(3, viewModel.scanState.value)
        assertEquals(listOf("com.test.trojan"), viewModel.infectedApps.keys.map { it.appIdentify })
        assertEquals(1, viewModel.virusCount)
        assertEquals(3, viewModel.bottomTagLive.value)
    }

    @Test
    fun aScanStartedAgainHoldsAWakeLockOfItsOwn() {
        installSignedApp(context, "com.test.notes", "Notes", launcher = true)
        // With no names the list is written empty, so no app is flagged, but every installed
        // package is still given a signature.
        putOnBlackList(context)

        val viewModel = VirusScanViewModel()
        viewModel.onCreateData(context)
        idleUntil(10_000) { viewModel.scanReadyLive.value == true }
        viewModel.initEngine(context, 0)
        idleUntil(60_000) { viewModel.scanState.value != 2 }
        // getLatestWakeLock returns the most recently created lock. assertNotSame below therefore
        // shows that the second scan created a new one rather than reusing this one.
        val firstScanLock = ShadowPowerManager.getLatestWakeLock()
        viewModel.initEngine(context, 0)
        idleUntil(60_000) { viewModel.scanState.value != 2 }

        assertEquals(3, viewModel.scanState.value)
        assertNotSame(firstScanLock, ShadowPowerManager.getLatestWakeLock())
    }
}
