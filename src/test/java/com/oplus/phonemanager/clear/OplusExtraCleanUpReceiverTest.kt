package com.oplus.phonemanager.clear

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.coloros.phonemanager.clear.aidl.service.RemoteClearService
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.clear.aidl.service.OplusExtraCleanUpService
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/**
 * The extra clean-up broadcast (the debug tool's clean trigger sends it as the morning call)
 * reaches its receiver through the manifest on a set-up phone; the receiver starts the clean-up
 * pass, which scans the trash through the remote clear service, cleans it and records what it
 * found.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OplusExtraCleanUpReceiverTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        AppStart.deviceState()
        app = ApplicationProvider.getApplicationContext()
        Settings.Secure.putInt(app.contentResolver, "user_setup_complete", 1)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        AppStart.caches(app, "com.example.news:3000000")
    }

    private fun sendCleanUp(scanFrom: Int, done: () -> Boolean = { false }): Intent? {
        app.sendBroadcast(Intent("oplus.intent.action.EXTRA_CLEAN_UP").setPackage(app.packageName).putExtra("scan_from", scanFrom))
        var pass: Intent? = null
        idleUntil {
            pass = generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == OplusExtraCleanUpService::class.java.name } ?: pass
            pass != null || done()
        }
        return pass
    }

    private fun morningPassEnded() =
        ShadowLog.getLogsForTag("MorningCallManager").any { it.msg == "starAutoScan end!!!" }

    @Test
    fun theMorningCallStartsThePassThatCleansAndRecordsTheTrash() {
        val started = sendCleanUp(1)!!
        val bind = Intent(app, RemoteClearService::class.java).putExtra("scan_from", 1)
        val clear = Robolectric.buildService(RemoteClearService::class.java, bind).create().get()
        // Android hands the bound service's binder to the service that binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RemoteClearService::class.java), clear.onBind(bind))
        val pass = Robolectric.buildService(OplusExtraCleanUpService::class.java, started).create().startCommand(0, 1).get()
        assertTrue(idleUntil { shadowOf(pass).isStoppedBySelf })

        val records = Executors.newSingleThreadExecutor().submit(Callable {
            ClearDatabaseAccessor.getDatabase(app).getClearInfoDao().queryByTime(Long.MAX_VALUE)
        }).get()
        assertEquals(1, records.size)
    }

    @Test
    fun onlyAnAcceptedCallerWithTheCleanDueStartsThePass() {
        // Cleaned an hour ago: the morning call runs its reminder pass, but no clean-up pass; a
        // caller outside the accepted set (sent first) starts nothing either.
        app.getSharedPreferences("main_settings", 0).edit()
            .putLong("clear_time", System.currentTimeMillis() - 3_600_000L).commit()
        app.sendBroadcast(Intent("oplus.intent.action.EXTRA_CLEAN_UP").setPackage(app.packageName).putExtra("scan_from", 0))
        assertNull(sendCleanUp(1) { morningPassEnded() })
        assertTrue(morningPassEnded())
    }
}
