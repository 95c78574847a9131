package com.oplus.phonemanager.safejob

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The background virus scan that WorkManager runs. Its own class (and so its own process): the
 * scan it runs would keep the next full scan of the same process from starting.
 */
@RunWith(RobolectricTestRunner::class)
class VirusScanWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun setUp() {
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250))
        WorkManager.initialize(context, Configuration.Builder().build())
    }

    /** Its safe job's virus module runs where the notification config (from the cloud) names the group. */
    @Test
    fun theBackgroundVirusScanWorkerRunsTheSafeJobToItsEnd() {
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        // The application's start loads the notification config that the background check waits on.
        loadNotificationConfigToMemory(context)
        val request = OneTimeWorkRequest.Builder(VirusScanWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(request)

        val info = { WorkManager.getInstance(context).getWorkInfoById(request.id).get() }
        idleUntil(120_000) { info().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, info().state)
    }
}
