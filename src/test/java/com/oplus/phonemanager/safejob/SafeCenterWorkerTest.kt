/*
 * Checks the deferred scan path from job start to finished work, in three stages. A recent
 * centralized request time is stored, and the safe job is started directly. The test polls
 * WorkManager until a work item tagged with SafeCenterWorker's class name exists, then reads its
 * stored WorkSpec to check the delay. Finally it builds WorkerParameters by hand and runs that
 * worker's doWork to success. Between stages the main looper is drained, because Robolectric runs
 * posted main-thread tasks only when it is idled.
 */
package com.oplus.phonemanager.safejob

import android.app.Application
import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.clear.service.BackgroundScanService
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The deferred background scan: a safe job that comes within the request lock leaves its scan to the worker. */
@RunWith(RobolectricTestRunner::class)
class SafeCenterWorkerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aJobInTheRequestLockLeavesItsScanToTheWorker() {
        // This setup matches the safe-job test: app context, statement state, finished setup
        // wizard, loaded notification config, and an unbindable self-clean action.
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        loadNotificationConfigToMemory(context)
        shadowOf(context as Application).declareActionUnbindable("com.oplus.phonemanager.appselfclean.service")
        // WorkManager must be initialized before the job runs, because the job enqueues into it.
        WorkManager.initialize(context, Configuration.Builder().build())
        // A background request came ten minutes ago: requests stay locked for an hour after it.
        SharedPreferencesUtil.put(context, "centralized_request_time_1", System.currentTimeMillis() - 600_000L)

        // The job starts without JobParameters. With the lock stamp in place, the test expects it
        // to hand its scan to SafeCenterWorker rather than scan itself.
        assertTrue(Robolectric.setupService(SafeCenterJobService::class.java).onStartJob(null))
        // The concrete instance exposes the database, processor and task executor that the
        // hand-built WorkerParameters below need.
        val workManager = WorkManagerImpl.getInstance(context)
        val deadline = System.currentTimeMillis() + 30_000
        // The deadline is 30 s. If no work appears by then, single() below throws. It also throws
        // if more than one item carries the tag.
        while (workManager.getWorkInfosByTag(SafeCenterWorker::class.java.name).get().isEmpty() &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val info = workManager.getWorkInfosByTag(SafeCenterWorker::class.java.name).get().single()
        // Room refuses queries on the main thread, so the DAO call runs on its own executor, and
        // get() waits for the WorkSpec.
        val spec = Executors.newSingleThreadExecutor().submit<WorkSpec> {
            workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        }.get()
        // The scan waits out the rest of the lock, about fifty minutes.
        assertTrue(spec.initialDelay in 2_900_000L..3_000_000L)

        // When it comes due, the worker scans and starts the background trash scan.
        val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 1, 0,
            Executors.newSingleThreadExecutor(), workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
        // WorkManager runs it off the main thread, which the scan's callbacks come back to.
        val result = Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> { SafeCenterWorker(context, params).doWork() }
        // Posted main-thread callbacks run only when the looper is idled, so the loop drains it
        // until the worker's future completes or 120 s pass.
        val end = System.currentTimeMillis() + 120_000
        while (!result.isDone && System.currentTimeMillis() < end) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If the deadline passed first, get() blocks here until doWork returns.
        assertEquals(ListenableWorker.Result.success(), result.get())
        // nextStartedService takes the earliest started service not yet read, so the test expects
        // BackgroundScanService to be the first one recorded.
        assertEquals(BackgroundScanService::class.java.name, shadowOf(context as Application).nextStartedService.component!!.className)
    }
}
