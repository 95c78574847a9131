/*
 * Keeps per-minute tallies of uploaded and created events for one appId and decides when a balance
 * upload should start. postEvent queues work on a single-thread executor: sequence numbers are
 * bucketed by minute against network time and written as upload counts, and then the upload
 * interval is checked. Timestamps are written as create counts, one per entry. The last upload
 * time is cached in a field backed by shared preferences.
 */
package com.oplus.nearx.track.internal.balance

import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceDao
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceUploadRequest
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.math.abs

class TrackBalanceManager(
    val appId: Long,
    private val balanceEventDao: BalanceDao,
    private val remoteConfigManager: RemoteConfigProvider
) {

    private var lastUploadTime: Long = 0

    /**
     * One named worker per appId, so postEvent tasks run one at a time and their DAO writes never
     * interleave.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor {
        Thread(it, "track_balance_task_$appId")
    }

    /**
     * push the event
     * @param event BalanceEvent
     */
    fun postEvent(event: BalanceEvent) {
        executor.execute {
            val seqNumbers = event.sequenceNumbers
            if (!seqNumbers.isNullOrEmpty()) {
                // Blocks the worker until network time arrives; for example, values 120500 and
                // 179999 both fall in minute 120000, giving one updateUpload call with count 2.
                val classifyMinute = classifyMinute(seqNumbers)
                for (obj in classifyMinute) {
                    balanceEventDao.updateUpload(obj.key, obj.value, event.uploadType)
                }
                checkBalanceUpload()
            }
            event.timestamps?.forEach { t ->
                val originTime = floorToMinute(t)
                balanceEventDao.updateCreate(originTime, 1, event.uploadType)
            }
            // Runs only after both lists have been read.
            event.reset()
        }
    }

    /**
     * To check if its the time to do uploads.
     */
    private fun checkBalanceUpload() {
        NtpHelper.getTimeAsync { it, _ ->
            val interval = abs(it - loadLastUploadTime())
            val isTimeToUpload = interval > remoteConfigManager.getBalanceFlushIntervalTime()
            LogHelper.getLogger().debug(
                "TrackBalanceContext",
                "appId=[$appId] checkBalanceUpload lastUploadTime=${loadLastUploadTime()}," +
                        " interval =$interval, isTimeToUpload=$isTimeToUpload"
            )
            if (isTimeToUpload) {
                // Runs the upload task directly inside the time callback, not on the executor.
                BalanceUploadTask(appId, balanceEventDao, remoteConfigManager, BalanceUploadRequest(appId)).run()
            }
        }
    }

    private fun classifyMinute(list: List<Long>?): ConcurrentHashMap<Long, Long> {
        val concurrentHashMap: ConcurrentHashMap<Long, Long> = ConcurrentHashMap()
        // The latch makes the time lookup blocking, so the map is complete before it is returned.
        val latch = CountDownLatch(1)
        NtpHelper.getTimeAsync { repairTime, _ ->
            list?.forEach {
                // events older than a week are dropped
                if (repairTime - it < ABANDON_TIME) {
                    val floorTime = floorToMinute(it)
                    if (concurrentHashMap.containsKey(floorTime)) {
                        concurrentHashMap[floorTime]?.let {
                            concurrentHashMap.replace(floorTime, it.plus(1))
                        }
                    } else {
                        concurrentHashMap.putIfAbsent(floorTime, 1)
                    }
                }
            }
            latch.countDown()
        }
        latch.await()
        return concurrentHashMap
    }

    private fun loadLastUploadTime(): Long {
        // Zero or below means not loaded, so preferences are read on every call until a positive
        // time is stored.
        if (lastUploadTime <= 0) {
            lastUploadTime = SharePreferenceHelper.getPreferences(appId).getLong(BALANCE_LAST_UPLOAD_TIME, 0L)
        }
        return lastUploadTime
    }

    private fun floorToMinute(milliseconds: Long): Long {
        // Integer division drops the seconds: 125000 becomes 120000.
        return ((milliseconds / 60000L) * 60000L)
    }

    fun setLastUploadTime(currentTime: Long) {
        lastUploadTime = currentTime
        SharePreferenceHelper.getPreferences(appId).setLong(BALANCE_LAST_UPLOAD_TIME, lastUploadTime)
    }

    companion object {
        private const val BALANCE_LAST_UPLOAD_TIME = "balance_last_upload_time"
        private const val ABANDON_TIME = 7 * 24 * 3600 * 1000L
    }
}
