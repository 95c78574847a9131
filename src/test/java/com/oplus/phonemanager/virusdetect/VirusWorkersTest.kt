/*
 * Robolectric tests that run the full virus scan through WorkManager on an installed, signed app
 * that the black list names. setUp stores a charged, cool battery state and clears any earlier
 * record of the app. It initialises WorkManager only once, because the database and WorkManager
 * last for the whole process. One test waits until the infected-app records show the app. The
 * other registers a listener on the remote service and checks the scanning flag, the last progress
 * value and the final counts.
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteVirusScanService
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteVirusScanListener
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanComponent
import com.oplus.phonemanager.virusdetect.service.RemoteVirusService
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The background virus scans that WorkManager runs, on an app that the virus black list names. */
@RunWith(RobolectricTestRunner::class)
class VirusWorkersTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each call blocks on a new single-thread executor, keeping the database and binder calls off
     * the main thread.
     */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * Like the waits in the other tests, it drains the main looper between 100 ms sleeps until
     * done() holds or the deadline passes.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The identifiers of all stored infected apps, read off the main thread.
     */
    private fun infectedApps() = onWorker { RiskRepositoryProvider.getInfectedAppManager().getAllInfectedApps().map { it.appIdentify } }

    @Before
    fun setUp() {
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val pkg = "com.test.trojan"
        installSignedApp(context, pkg, "Game")
        // The black list entry is what makes the scan flag this app.
        putOnBlackList(context, pkg)
        // A charged, cool phone, as the full scan asks for.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250))
        // One process runs this class: its database and WorkManager outlive each test.
        onWorker { RiskRepositoryProvider.getInfectedAppManager().removeAppsByIdentify(listOf(pkg)) }
        // WorkManager.initialize throws if it has already been initialised, and it outlives the
        // earlier tests of this class.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
    }

    @Test
    fun theFullScanWorkerScansThePhoneAndRecordsTheInfectedApp() {
        // The same input as the other test: type 1 with inapplicable_strategy 1.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(VirusScanComponent.FullScanWorker::class.java)
            .setInputData(Data.Builder().putInt("type", 1).putInt("inapplicable_strategy", 1).build()).build())

        // Waits up to a minute, since the worker runs asynchronously. The assertion after it fails
        // if the app never showed up.
        idleUntil(60_000) { "com.test.trojan" in infectedApps() }
        assertTrue("com.test.trojan" in infectedApps())
    }

    @Test
    fun aClientOfTheRemoteVirusServiceHearsTheScanFromItsProgressToItsResult() {
        val service = Robolectric.buildService(RemoteVirusService::class.java).create().get().onBind(Intent()) as RemoteVirusScanService
        // Synchronized because the callbacks may come in on a thread other than the test's.
        val progress = Collections.synchronizedList(mutableListOf<Int>())
        var scanningAtStart: Int? = null
        var result: Map<Int, Int>? = null
        val client = object : RemoteVirusScanListener.Stub() {
            override fun onScanProgress(p: Int) {
                // Read at the first progress callback, so it shows the state while the scan is
                // running.
                if (progress.isEmpty()) scanningAtStart = service.getScanState().scanning
                progress.add(p)
            }
            override fun onScanCancel() {}
            override fun onScanEnd(scanEndTime: Long, virusInfo: Map<Int, Int>) { result = virusInfo }
            override fun onRecordsCleared() {}
            override fun onVirusCountChanged(virusInfo: Map<Int, Int>) {}
        }
        // Registered before the work is queued, so no progress is missed.
        onWorker { service.registerScanListener(client) }
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(VirusScanComponent.FullScanWorker::class.java)
            .setInputData(Data.Builder().putInt("type", 1).putInt("inapplicable_strategy", 1).build()).build())

        idleUntil(60_000) { result != null }
        // The service reports scanning as 1 while the scan runs, and the last progress is 100.
        assertEquals(1, scanningAtStart)
        assertEquals(100, progress.last())
        // The end result counts the one black-listed app under key 3.
        assertEquals(1, result!![3])
        // The client leaves; the scans after it report to no one.
        onWorker { service.unregisterScanListener(client) }
    }
}
