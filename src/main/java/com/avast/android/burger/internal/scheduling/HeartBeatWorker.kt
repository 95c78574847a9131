/*
 * Runs a WorkManager coroutine job that emits a heartbeat analytics event no more often than a
 * throttle allows. doWork first fills its fields from the global component, then calls
 * addHeartbeatEvent. That method builds the event from the config and hands it to
 * checkAndAddEvent, which sends it on the channel and records the send time in the ThrottleStore.
 * schedulePeriodic enqueues this worker under one unique name, so only one periodic chain of it
 * exists at a time.
 */
package com.avast.android.burger.internal.scheduling

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEncoder
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ComponentHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DebugLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.HeartbeatEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottlableEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.SendChannel

class HeartBeatWorker(
    appContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    // Set by the component in injectDependencies()
    lateinit var burgerConfig: AnalyticsConfig

    lateinit var settings: ThrottleStore

    lateinit var channel: SendChannel<AnalyticsEvent>

    /**
     * Returns false without touching the fields when no component is registered yet, so the fields
     * must not be read after a false result.
     */
    fun injectDependencies(): Boolean {
        val component = ComponentHolder.component ?: return false
        component.inject(this)
        return true
    }

    override suspend fun doWork(): Result {
        if (!injectDependencies()) {
            DebugLogger.errors.log("Worker DI failed.")
            return Result.failure()
        }
        // Passes true for tolerantThreshold on scheduled runs; a skipped, throttled event still
        // counts as success.
        return if (addHeartbeatEvent(burgerConfig, settings, true, channel)) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    companion object {
        suspend fun addHeartbeatEvent(
            config: AnalyticsConfig,
            settings: ThrottleStore,
            tolerantThreshold: Boolean,
            channel: SendChannel<AnalyticsEvent>
        ): Boolean {
            return try {
                val eventPrefix = config.productEventTypePrefix
                // A prefix of zero is treated as unset: no event is built and the run reports
                // failure.
                if (eventPrefix == 0) {
                    DebugLogger.errors.log("HeartBeatWorker: Prefix not set")
                    return false
                }
                val timeout = config.heartBeatInterval
                val event = HeartbeatEvent(eventPrefix, timeout)
                // Returns normally whether the event was sent or throttled, so this method returns
                // true in both cases.
                checkAndAddEvent(settings, tolerantThreshold, event, channel)
                config.deviceInfo
                true
            } catch (e: Throwable) {
                DebugLogger.errors.logException(e, "Failed to add heartbeat event")
                // Only exceptions are swallowed; errors are logged and rethrown
                if (e !is Exception) throw e
                false
            }
        }

        suspend fun checkAndAddEvent(
            settings: ThrottleStore,
            tolerantThreshold: Boolean,
            event: ThrottlableEvent,
            channel: SendChannel<AnalyticsEvent>
        ) {
            val eventType = event.eventType
            // The last send time is looked up per event type, so each event type is throttled on
            // its own.
            if (!AnalyticsEncoder.isThresholdPassed(
                    event.timeoutMillis,
                    settings.getLastEventTime(eventType),
                    tolerantThreshold
                )
            ) {
                DebugLogger.debug.log(
                    """HeartBeatWorker: Threshold filter - ignoring event:
                                    |$event""".trimMargin()
                )
            } else {
                // The time is saved only after send returns, so if send throws, the old timestamp
                // stays and the next run tries again.
                channel.send(event)
                settings.saveEventTime(eventType, System.currentTimeMillis())
            }
        }

        fun schedulePeriodic(
            workManager: WorkManager,
            interval: Long,
            replace: Boolean
        ) {
            // REPLACE cancels any chain already under this name and starts the new request; KEEP
            // leaves an existing chain running and drops this request, including its interval.
            val policy: ExistingPeriodicWorkPolicy = if (replace) {
                ExistingPeriodicWorkPolicy.REPLACE
            } else {
                ExistingPeriodicWorkPolicy.KEEP
            }
            // The interval is taken in milliseconds; WorkManager raises periods below its
            // 15-minute minimum to that minimum.
            val request: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
                HeartBeatWorker::class.java,
                interval,
                TimeUnit.MILLISECONDS
            )
                .addTag("HeartBeatWorker")
                .build()
            workManager.enqueueUniquePeriodicWork("HeartBeatWorker", policy, request)
        }
    }
}
