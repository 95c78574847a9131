/*
 * Runs the extra clean-up service against a real RemoteClearService. The remote service is created
 * and its binder registered for bindService, then the pass is started and polled until it stops
 * itself. Afterwards the clear database must hold one record, and one BackgroundScanService start
 * must carry start_from "morning_clear".
 */
package com.oplus.phonemanager.clear.aidl.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.coloros.phonemanager.clear.aidl.service.RemoteClearService
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.service.BackgroundScanService
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The extra clean-up pass, started as its receiver starts it: it binds the remote clear service,
 * scans and cleans through it, records the pass in the clear database, then starts the background
 * trash scan and stops.
 */
@RunWith(RobolectricTestRunner::class)
class OplusExtraCleanUpServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun thePassCleansThroughTheRemoteClearServiceAndRecordsIt() {
        // The device state, statement state 3 with the advanced function confirmed, and one app
        // with a 3000000-byte cache are all set before either service is created.
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        AppStart.caches(app, "com.example.news:3000000")
        val bind = Intent(app, RemoteClearService::class.java).putExtra("scan_from", 1)
        val clear = Robolectric.buildService(RemoteClearService::class.java, bind).create().get()
        // Android hands the bound service's binder to the service that binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RemoteClearService::class.java), clear.onBind(bind))

        // The pass gets the same scan_from as the bind intent.
        val pass = Robolectric.buildService(OplusExtraCleanUpService::class.java, Intent().putExtra("scan_from", 1))
            .create().startCommand(0, 1).get()
        // Polls for up to 30 seconds, sleeping 50 ms and advancing the main looper 50 ms in each
        // round, until the service calls stopSelf.
        val deadline = System.currentTimeMillis() + 30_000
        while (!shadowOf(pass).isStoppedBySelf && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(shadowOf(pass).isStoppedBySelf)

        // The query runs on its own executor thread, not the test thread; exactly one record is
        // expected for the one pass.
        val records = Executors.newSingleThreadExecutor().submit(Callable {
            ClearDatabaseAccessor.getDatabase(app).getClearInfoDao().queryByTime(Long.MAX_VALUE)
        }).get()
        assertEquals(1, records.size)
        // Drains every service start the app recorded and requires exactly one of them to be
        // BackgroundScanService; single throws if there are none or several.
        val scan = generateSequence { shadowOf(app).nextStartedService }
            .single { it.component!!.className == BackgroundScanService::class.java.name }
        assertEquals("morning_clear", scan.getStringExtra("start_from"))
    }
}
