/*
 * The first test enqueues an APK notice and finds its work by tag. It reads the stored spec to
 * check the two-hour initial delay and that nothing is posted yet. It then runs
 * DelayNotificationWorker directly with parameters built from that spec and checks the posted
 * title. The second test calls a module's dequeue hook directly and checks the size in the title.
 * Both grant the notification permission and load the notification config before anything is
 * posted.
 */
package com.oplus.phonemanager.common.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.oplus.phonemanager.clear.scanmodule.trash.AllApkScanModule
import com.oplus.phonemanager.clear.scanmodule.trash.NotCommonlyUsedAppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A notice the background scan put off: enqueued after an earlier one was sent, it waits two
 * hours in WorkManager; when WorkManager runs DelayNotificationWorker with the request's data, the
 * worker rebuilds the notice from the scan's extras and posts it.
 */
@RunWith(RobolectricTestRunner::class)
class DelayNotificationWorkerTest {

    @Test
    fun theApkNoticeWaitsItsDelayThenItsWorkerPostsIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // WorkManager is initialized by hand with a default configuration, so the enqueue and
        // WorkManagerImpl.getInstance have an instance to use.
        WorkManager.initialize(app, Configuration.Builder().build())
        loadNotificationConfigToMemory(app)
        val manager = app.getSystemService(NotificationManager::class.java)
        val outcome = ScanOutcome().apply {
            setExtras(Bundle().apply {
                putInt("count", 3)
                // 3 × 1024 × 1024 × 1024 = 3,221,225,472 bytes.
                putLong("size", 3L * 1024 * 1024 * 1024)
            })
        }

        enqueueNotification(app, AllApkScanModule(), outcome, 1, 1)
        val workManager = WorkManagerImpl.getInstance(app)
        // single() requires exactly one work request with this tag.
        val info = workManager.getWorkInfosByTag("BACKGROUND_SCAN_NOTIFICATION_WORKER").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        // Room answers off the main thread only, as WorkManager reads it.
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            // The spec is looked up by the work's id; !! fails the test if it is missing.
            workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        }).get()
        // The initial delay is stored in milliseconds: 2 × 3,600,000 = 7,200,000.
        assertEquals(TimeUnit.HOURS.toMillis(2), spec.initialDelay)
        // Nothing is posted yet, because the work has only been enqueued and not run.
        assertEquals(0, shadowOf(manager).allNotifications.size)

        // Built from the request's own id, stored input and tags, and WorkManager's executors,
        // factory and updaters, so the worker sees the same data a scheduled run would get.
        val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 1, 0,
            Executors.newSingleThreadExecutor(), workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
        // doWork runs on the test thread, so the notice has been posted when it returns.
        assertEquals(ListenableWorker.Result.success(), DelayNotificationWorker(app, params).doWork())
        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        // Only the start of the title is checked, up to the count and wording.
        assertTrue(shadowOf(posted[0]).contentTitle.toString().startsWith("3 notification apk to clean"))
    }

    @Test
    fun theUnusedAppsNoticeNamesTheSizeThatItsScanPassed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        loadNotificationConfigToMemory(app)

        // Calls the dequeue hook directly, with a Bundle that holds only the size, without going
        // through WorkManager.
        NotCommonlyUsedAppModule().onNotificationDequeueToSend(app, Bundle().apply { putLong("size", 350_000_000L) })

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // single() requires exactly one posted notice; the 350,000,000 bytes passed in must appear
        // as "350 MB".
        assertTrue(shadowOf(posted.single()).contentTitle.toString().startsWith("Unused apps take up 350 MB"))
    }
}
