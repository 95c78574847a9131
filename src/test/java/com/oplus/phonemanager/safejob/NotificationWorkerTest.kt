package com.oplus.phonemanager.safejob

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.reschedule
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The light background scan for notifications: the bundled notification config sets its interval,
 * the worker waits that long in WorkManager, and when it runs on a phone whose storage is running
 * out, its light scan (the boost and storage checks only) posts the storage notice.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationWorkerTest {

    @Test
    fun theLightScanWaitsItsIntervalThenPostsTheStorageNotice() {
        AppStart.deviceState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        initAppContextForTest(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // A 256 GB phone with 40 GB (15.6 %) left: below the storage notice's 20 %.
        for (dir in listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory())) {
            ShadowStatFs.registerStats(dir, 62_500_000, 9_765_625, 9_765_625)
        }
        WorkManager.initialize(app, Configuration.Builder().build())
        loadNotificationConfigToMemory(app)

        // As the safe job does when its last run is recent: the light scan is put off by the interval.
        reschedule(app, NotificationWorker::class.java, true)
        val workManager = WorkManagerImpl.getInstance(app)
        val info = workManager.getWorkInfosByTag("tag_notification_bg_scan").get().single()
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        }).get()
        assertEquals(TimeUnit.HOURS.toMillis(4), spec.initialDelay)

        val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 1, 0,
            Executors.newSingleThreadExecutor(), workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
        assertEquals(ListenableWorker.Result.success(), NotificationWorker(app, params).doWork())
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The boost notice may follow it when the host's memory is that full; the storage notice is there.
        assertTrue(posted.any { shadowOf(it).contentTitle.toString().contains("Phone storage is over") })
    }
}
