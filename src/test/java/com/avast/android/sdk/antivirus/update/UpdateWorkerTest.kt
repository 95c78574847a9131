/*
 * Runs a subclass of the SDK's UpdateWorker through WorkManager after an AvSdk.init that is
 * refused. It checks that the work fails and that the host callbacks receive one result only: an
 * error with the not-initialized code. WorkManager creates the worker by reflection, so the
 * subclass writes each callback into a list in its companion object, where the test can read it.
 */
package com.avast.android.sdk.antivirus.update

import android.app.Application
import android.content.Context
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.InvalidConfigException
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReport
import com.avast.android.sdk.antivirus.partner.scan.UpdateErrorCode
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateWorkerTest {

    /** The host's worker: it keeps what the SDK's update worker reports. */
    class HostUpdateWorker(context: Context, params: WorkerParameters) : UpdateWorker(context, params) {
        override fun onUpdateStarted() {
            events.add("started")
        }

        override fun onUpdateProgress(read: Long, total: Long) {
            events.add("progress $read/$total")
        }

        override fun onUpdateResult(updateResult: UpdateReport) {
            events.add("result ${updateResult.status} ${updateResult.error?.errorCode}")
        }

        /**
         * Answering true keeps a missing network from deciding the outcome, so the error seen
         * comes from the SDK's state.
         */
        override fun isNetworkAvailable(activeNetwork: NetworkInfo?) = true

        companion object {
            /**
             * The list lives as long as the class and is never cleared by the test.
             */
            val events = mutableListOf<String>()
        }
    }

    @Test
    fun theDefinitionsUpdateStopsAtTheLicenceGate() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WorkManager.initialize(app, Configuration.Builder().build())
        // With an empty config, init throws InvalidConfigException. Catching it lets the test
        // continue with the SDK uninitialized, the state under test.
        try {
            AvSdk.init(app, AvSdkConfig.newBuilder().build())
        } catch (expected: InvalidConfigException) {
        }
        val request = OneTimeWorkRequest.Builder(HostUpdateWorker::class.java).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls the work's state every 50 ms for up to 10 seconds, idling the main looper so that
        // WorkManager's main-thread steps can run.
        while (System.currentTimeMillis() < deadline && workManager.getWorkInfoById(request.id).get()?.state?.isFinished != true) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.FAILED, workManager.getWorkInfoById(request.id).get()!!.state)
        // No update starts: the SDK without its partner key reports that it is not initialized.
        assertEquals(listOf("result ${DefinitionsUpdateStatus.RESULT_ERROR} ${UpdateErrorCode.ERROR_NOT_INITIALIZED}"), HostUpdateWorker.events)
    }
}
