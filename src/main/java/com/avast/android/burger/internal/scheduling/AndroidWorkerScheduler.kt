/*
 * Turns scheduling requests into WorkManager jobs. Each call awaits the lazily created
 * WorkManager, clamps any interval, and passes it to the matching worker's scheduling helper.
 * Regular scheduling handles UPLOAD and HEARTBEAT, and one-time scheduling handles UPLOAD and
 * DEVICE_INFO. Any other type is only logged as an error.
 */
package com.avast.android.burger.internal.scheduling

import androidx.work.WorkManager
import com.avast.android.burger.internal.scheduling.Scheduler.WorkType
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import kotlinx.coroutines.Deferred
import java.util.concurrent.TimeUnit

class AndroidWorkerScheduler(
    private val settings: ThrottleStore,
    private val workManager: Deferred<WorkManager>
) : Scheduler {

    override suspend fun scheduleRegular(interval: Long, workType: WorkType, replaceCurrent: Boolean) {
        Logs.logger.debug("sRJ: %d, %s", interval, workType)
        when (workType) {
            // Upload intervals are clamped to between 1 and MAX_INTERVAL milliseconds: 0 becomes
            // 1, and 40 days becomes 30 days.
            WorkType.UPLOAD -> UploadWorker.scheduleUpload(
                workManager = workManager.await(),
                interval = interval.coerceAtMost(MAX_INTERVAL).coerceAtLeast(1L),
                lastSendTime = settings.lastSendTime,
                replace = replaceCurrent
            )
            // Heartbeat intervals have a higher floor. For example, 60000 (one minute) becomes
            // 900000 (fifteen minutes).
            WorkType.HEARTBEAT -> HeartBeatWorker.schedulePeriodic(
                workManager = workManager.await(),
                interval = interval.coerceAtMost(MAX_INTERVAL).coerceAtLeast(MIN_INTERVAL),
                replace = replaceCurrent
            )
            else -> Logs.logger.error("Unknown workType for scheduling")
        }
    }

    override suspend fun scheduleOneTime(workType: WorkType) {
        Logs.logger.debug("sIJ: %s", workType)
        when (workType) {
            WorkType.UPLOAD -> UploadWorker.scheduleForcedUpload(workManager.await())
            WorkType.DEVICE_INFO -> DeviceInfoWorker.schedule(workManager.await(), settings)
            else -> Logs.logger.error("Unknown workType for scheduling")
        }
    }

    companion object {
        /**
         * These bounds are in milliseconds: 900000 and 2592000000.
         */
        private val MIN_INTERVAL = TimeUnit.MINUTES.toMillis(15)
        private val MAX_INTERVAL = TimeUnit.DAYS.toMillis(30)
    }
}
