package com.oplus.phonemanager.safejob

import android.app.job.JobScheduler
import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeJobScheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafeCenterJobTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theScheduledSafeJobRunsTheBackgroundCheckToItsEnd() {
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        // The application's start loads the notification config that the background check waits on.
        loadNotificationConfigToMemory(context)

        // No app on this phone offers the self-clean service that the Facebook check binds.
        shadowOf(context as android.app.Application).declareActionUnbindable("com.oplus.phonemanager.appselfclean.service")
        SafeJobScheduler.schedule(context)
        val job = context.getSystemService(JobScheduler::class.java).getPendingJob(2009201)!!
        assertEquals(SafeCenterJobService::class.java.name, job.service.className)

        // As the job scheduler does once the phone charges: the service comes up and its job starts.
        val service = Robolectric.setupService(SafeCenterJobService::class.java)
        assertTrue(service.onStartJob(null))
        val deadline = System.currentTimeMillis() + 120_000
        while (SharedPreferencesUtil.getValue(context, "job_end_time", 0L) == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The background check ran (its start is the next check's interval) and came to its end.
        assertTrue(context.getSharedPreferences("main_settings", 0).getLong("begin_time", 0L) > 0L)
        assertTrue(SharedPreferencesUtil.getValue(context, "job_end_time", 0L) > 0L)
    }
}
