/*
 * Sends a device info event only when its SHA-512 fingerprint differs from the stored one.
 * schedule enqueues one unique one-time run, delayed by a minute, and counts its calls in
 * ThrottleStore. doWork first injects dependencies through ComponentHolder, retrying while no
 * component exists. It then builds the event, hashes its blob, sends it on the analytics channel
 * when the fingerprint changed, and saves the settings.
 */
package com.avast.android.burger.internal.scheduling

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ComponentHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceInfoEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.Digests
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DeviceInfoWorker(appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    @Inject
    lateinit var settings: ThrottleStore
    @Inject
    lateinit var channel: SendChannel<AnalyticsEvent>

    override suspend fun doWork(): Result {
        // runAttemptCount starts at 0, so runs 0 and 1 proceed and the third run fails at once.
        if (runAttemptCount >= MAX_RUN_ATTEMPT_COUNT) {
            Logs.logger.error("DeviceInfoWorker failed too often, canceling.")
            return Result.failure()
        }

        // Injection must come first, because the lateinit settings and channel fields throw if
        // they are read unset.
        if (!tryRegister()) {
            Logs.logger.debug("Worker DI failed.")
            return Result.retry()
        }

        return getAndEvaluateDeviceInfoEvent()
    }

    private suspend fun getAndEvaluateDeviceInfoEvent(): Result {
        // runInterruptible lets coroutine cancellation interrupt the blocking device data
        // collection.
        val ew = runInterruptible { DeviceInfoEvent.createFromDevice(applicationContext) }
        val deviceInfoBytes = ew.event.blob

        if (deviceInfoBytes == null) {
            Logs.logger.debug("DeviceInfoWorker: Unable to get device info bytes")
            return if (runAttemptCount < MAX_RUN_ATTEMPT_COUNT) Result.retry() else Result.failure()
        }

        val fingerprintResult =
            kotlin.runCatching { Digests.digest(deviceInfoBytes.toByteArray(), "SHA-512") }
        // A digest Exception becomes a null fingerprint and then failure. Errors and other
        // Throwables are rethrown.
        when (val cause = fingerprintResult.exceptionOrNull()) {
            is Exception -> Unit
            null -> Unit
            else -> throw cause
        }

        val fingerprint = fingerprintResult.getOrNull()

        if (fingerprint == null || fingerprint.isEmpty()) {
            Logs.logger.debug("DeviceInfoWorker: Unable to prepare fingerprint")
            return Result.failure()
        }

        // Sending before storing means a send that throws leaves the old fingerprint, so a later
        // run tries again.
        if (fingerprint != settings.fingerprint) {
            channel.send(ew)
            settings.fingerprint = fingerprint
        }

        // Settings are saved on every successful path, including when the fingerprint is
        // unchanged.
        settings.save()
        return Result.success()
    }

    private fun tryRegister(): Boolean {
        val component = ComponentHolder.component ?: return false
        component.register(this)
        return true
    }

    companion object {
        private const val MAX_RUN_ATTEMPT_COUNT = 2

        fun schedule(workManager: WorkManager, settings: ThrottleStore) {
            // Calls are counted in settings. With count 0 or 1, a call enqueues and increments; at
            // 2 it skips and resets to 0, so every third call is dropped.
            if (settings.scheduleCount >= 2) {
                Logs.logger.info("DeviceInfoWorker schedule limit exceeded, scheduling skipped.")
                settings.scheduleCount = 0
                return
            }

            // Don't send device info immediately
            val uploadWork = OneTimeWorkRequestBuilder<DeviceInfoWorker>()
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
            // KEEP leaves an already pending DeviceInfoWorker in place, yet scheduleCount is still
            // incremented.
            workManager.enqueueUniqueWork("DeviceInfoWorker", ExistingWorkPolicy.KEEP, uploadWork)
            settings.scheduleCount++
        }
    }
}
