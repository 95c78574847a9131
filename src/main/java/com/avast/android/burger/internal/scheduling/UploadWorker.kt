/*
 * Runs one unique WorkManager job that reads a numeric upload state from UploadHelper and turns it
 * into a WorkManager result and, for most states, an analytics event. Companion functions enqueue
 * the job under a single unique name, either after a delay derived from the upload interval and
 * last send time, or almost at once as a forced upload that replaces any pending one. Each run
 * first injects its dependencies from ComponentHolder, then maps the state, and finally passes the
 * outcome to evaluateUploadResults. That method records successes in ThrottleStore and, on retry,
 * re-enqueues the job when the backoff mode has to change.
 */
package com.avast.android.burger.internal.scheduling

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.EventFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ComponentHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import com.avast.android.sdk.antivirus.partner.obfuscated.UploadHelper
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.channels.SendChannel

class UploadWorker(appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    /**
     * These lateinit fields are set only by injectDependencies, so none of them may be read before
     * it has returned true.
     */
    @Inject
    lateinit var workManager: Provider<WorkManager>

    @Inject
    lateinit var helper: UploadHelper

    @Inject
    lateinit var settings: ThrottleStore

    @Inject
    lateinit var config: AnalyticsConfig

    /**
     * sendEvent pushes events here, and send suspends while the channel has no room, which also
     * suspends doWork.
     */
    @Inject
    lateinit var channel: SendChannel<AnalyticsEvent>

    override suspend fun doWork(): Result {
        val result: Result
        val sendResult: Int

        // With no component available the run is retried rather than failed, so a later attempt
        // can inject once ComponentHolder has one.
        if (!injectDependencies()) {
            Logs.logger.debug("Worker DI failed.")
            return Result.retry()
        }

        when {
            // In silent mode no upload state is read and the run counts as a success with
            // SEND_RESULT_OK.
            config.isSilentMode -> {
                result = Result.success()
                sendResult = SEND_RESULT_OK
            }

            else -> {
                sendResult = helper.currentState()
                // States 1 to 3 need no event; every other state reports its own event type.
                when (sendResult) {
                    1, 2, 3 -> {
                        result = Result.success()
                    }

                    4 -> {
                        result = Result.success()
                        sendEvent(2)
                    }

                    SEND_RESULT_FAILED_SERVER -> {
                        result = Result.retry()
                        sendEvent(4)
                    }

                    7 -> {
                        result = Result.retry()
                        sendEvent(5)
                    }

                    8 -> {
                        result = Result.retry()
                        sendEvent(6)
                    }

                    9 -> {
                        result = Result.retry()
                        sendEvent(7)
                    }

                    10 -> {
                        result = Result.failure()
                        sendEvent(8)
                    }

                    else -> {
                        result = Result.failure()
                        sendEvent(0)
                    }
                }
            }
        }

        // sendResult matters downstream only for a retry, where it tells SEND_RESULT_FAILED_SERVER
        // apart from the other retryable states.
        return evaluateUploadResults(result, sendResult)
    }

    private suspend fun sendEvent(eventType: Int) {
        val event = EventFactory.create(eventType)
        Logs.logger.debug("bJR: $event")

        // The event is always logged but reaches the channel only when isClientTelemetry is set.
        if (config.isClientTelemetry) {
            channel.send(event)
        }
    }

    /**
     * A success updates ThrottleStore, and a retry is checked against the backoff flag stored in
     * the input data. Example: a run without the flag gets state 6, so serverBackoff is true,
     * which differs from false. The job is re-enqueued with a one-hour delay and this run returns
     * failure. If a later retry of that job gets state 7, the flag flips back and a ten-second
     * request replaces it.
     */
    private suspend fun evaluateUploadResults(result: Result, sendResult: Int): Result {
        if (result is Result.Success) {
            // Only scheduleForcedUpload sets this flag, so forced and normal successes reach
            // different ThrottleStore methods.
            if (!inputData.getBoolean(WORKER_DATA_FORCED, false)) {
                settings.onUploadSucceeded()
            } else {
                settings.onForcedUploadSucceeded()
            }
            return result
        } else if (result is Result.Retry) {
            val serverBackoff = sendResult == SEND_RESULT_FAILED_SERVER
            val prevServerBackoff = inputData.getBoolean(WORKER_DATA_BACKOFF, false)
            if (serverBackoff != prevServerBackoff) {
                rescheduleWithDifferentBackoff(serverBackoff)
                // This attempt ends as a failure, and the request enqueued just above, carrying
                // the new flag, takes over the schedule.
                return Result.failure()
            }
        }

        return result
    }

    private suspend fun rescheduleWithDifferentBackoff(serverBackoff: Boolean) {
        val builder = createRequestBuilder()
        // Copying inputData keeps the forced flag across the reschedule; only the backoff flag is
        // overwritten.
        val dataBuilder = Data.Builder()
            .putAll(inputData)
            .putBoolean(WORKER_DATA_BACKOFF, serverBackoff)
        builder.setInputData(dataBuilder.build())

        if (serverBackoff) {
            builder.addTag(WORKER_DATA_BACKOFF)
            builder.setInitialDelay(1, TimeUnit.HOURS)
            // Retries of the server-backoff request grow exponentially, starting from one hour.
            builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
        } else {
            builder.setInitialDelay(10, TimeUnit.SECONDS)
        }

        val request = builder.build()

        val workManager = this.workManager.get()
        // REPLACE under the shared unique name cancels whatever request currently holds that name
        // before enqueuing this one.
        workManager.enqueueUniqueWork(WORKER_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    private fun injectDependencies(): Boolean {
        val component = ComponentHolder.component ?: return false
        component.inject(this)
        return true
    }

    companion object {
        private const val WORKER_NAME = "UploadWorker"
        private const val WORKER_DATA_FORCED = "forced"
        private const val WORKER_DATA_BACKOFF = "server_backoff"
        private const val SEND_RESULT_OK = 2
        private const val SEND_RESULT_FAILED_SERVER = 6

        /**
         * With replace false, an already pending upload is kept, so repeated calls do not push
         * back its start.
         */
        fun scheduleUpload(workManager: WorkManager, interval: Long, lastSendTime: Long, replace: Boolean) {
            val initialDelay = calculateDelay(interval, lastSendTime)
            Logs.logger.info("Scheduling upload with delay: ${TimeUnit.MILLISECONDS.toMinutes(initialDelay)} minutes")
            workManager.enqueueUniqueWork(
                WORKER_NAME,
                if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                createRequestBuilder()
                    .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                    .build()
            )
        }

        fun scheduleForcedUpload(workManager: WorkManager) {
            workManager.enqueueUniqueWork(
                WORKER_NAME,
                ExistingWorkPolicy.REPLACE,
                createRequestBuilder()
                    .addTag(WORKER_DATA_FORCED)
                    .setInputData(Data.Builder().putBoolean(WORKER_DATA_FORCED, true).build())
                    .setInitialDelay(1, TimeUnit.MILLISECONDS)
                    .build()
            )
        }

        private fun createRequestBuilder(): OneTimeWorkRequest.Builder {
            // Every request built here, including rescheduled ones, waits for a non-roaming
            // network and carries the worker-name tag.
            return OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_ROAMING).build())
                .addTag(WORKER_NAME)
        }

        /**
         * Returns milliseconds until the next upload slot, counted in whole intervals from
         * lastSent and never below 1.
         */
        private fun calculateDelay(uploadInterval: Long, lastSent: Long): Long {
            if (uploadInterval < 1) {
                Logs.logger.info("Too small value was supplied for upload, planning immediate start.")
                return 1
            }
            val now = System.currentTimeMillis()

            val target = lastSent + uploadInterval
            return when {
                // When overdue, this waits for the next interval boundary. Example: interval 60000
                // and lastSent 150000 ms ago give 60000 - 150000 % 60000 = 30000.
                target < now -> uploadInterval - (now - lastSent) % uploadInterval
                target == now -> 1
                else -> target - now
            }
        }
    }
}
