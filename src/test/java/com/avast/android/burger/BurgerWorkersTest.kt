/*
 * Runs the heartbeat and upload workers directly through WorkManager after an SDK init that is
 * expected to be refused, and checks how each one ends. The heartbeat fails, and the upload is put
 * back to retry after exactly one attempt. A polling loop drains the main looper until both
 * outcomes can be read or 10 seconds pass.
 */
package com.avast.android.burger

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.avast.android.burger.internal.scheduling.HeartBeatWorker
import com.avast.android.burger.internal.scheduling.UploadWorker
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.InvalidConfigException
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BurgerWorkersTest {

    @Test
    fun theAnalyticsWorkersStopAtTheLicenceGate() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WorkManager.initialize(app, Configuration.Builder().build())
        // An empty config makes init throw; the exception is swallowed so the test goes on from
        // the refused state.
        try {
            AvSdk.init(app, AvSdkConfig.newBuilder().build())
        } catch (expected: InvalidConfigException) {
        }
        val workManager = WorkManager.getInstance(app)
        val heartBeat = OneTimeWorkRequest.Builder(HeartBeatWorker::class.java).build()
        val upload = OneTimeWorkRequest.Builder(UploadWorker::class.java).build()
        // Enqueued as two independent requests, so the heartbeat's failure does not hold back the
        // upload.
        workManager.enqueue(listOf(heartBeat, upload))
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until the heartbeat has finished and the upload has been attempted at least once;
        // the deadline ends the wait either way.
        while (System.currentTimeMillis() < deadline &&
            (!finished(workManager, heartBeat.id) || workManager.getWorkInfoById(upload.id).get()!!.runAttemptCount == 0)
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives WorkManager's background threads time to run between drains.
            Thread.sleep(50)
        }
        // The SDK refused its init, so the analytics component that hands the workers their config
        // never exists: the heartbeat gives up until its next period, the upload waits to retry.
        assertEquals(WorkInfo.State.FAILED, workManager.getWorkInfoById(heartBeat.id).get()!!.state)
        val uploadInfo = workManager.getWorkInfoById(upload.id).get()!!
        assertEquals(WorkInfo.State.ENQUEUED, uploadInfo.state)
        // Exactly one attempt: after the retry, WorkManager's backoff, 30 seconds by default, puts
        // the next attempt well past the 10-second wait.
        assertEquals(1, uploadInfo.runAttemptCount)
    }

    /**
     * False while the work is unknown or not yet finished.
     */
    private fun finished(workManager: WorkManager, id: UUID) =
        workManager.getWorkInfoById(id).get()?.state?.isFinished == true
}
