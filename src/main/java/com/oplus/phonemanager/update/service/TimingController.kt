/*
 * Decides whether the cloud rule update, the ad config update or the realme ad config update may
 * run now, after a random delay, or not at all. Each check claims its own AtomicBoolean with
 * getAndSet(true) so two runs of the same kind cannot overlap. Refusals other than "running" clear
 * the flag again. An allowed result leaves the flag set, so the caller must call
 * resetUpdateThreshold or resetAdRunningState when the run ends; that call also records the time
 * that later checks compare against. The ad and realme ad checks share one timestamp, while the
 * rule check uses the stored last-update time and day threshold.
 */
package com.oplus.phonemanager.update.service

import android.content.Context
import android.os.UserManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.getLastUpdateTime
import com.avast.android.sdk.antivirus.partner.obfuscated.getUpdateThreshold
import com.avast.android.sdk.antivirus.partner.obfuscated.pickRandomThreshold
import com.avast.android.sdk.antivirus.partner.obfuscated.setLastUpdateTime
import com.avast.android.sdk.antivirus.partner.obfuscated.setUpdateThreshold
import com.oplus.phonemanager.update.constants.Constants
import com.oplus.phonemanager.update.vo.TimingResult
import com.oplus.phonemanager.updatelib.StartType
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random

class TimingController(private val context: Context) {

    /**
     * Claimed by checkUpdate and released only by resetUpdateThreshold or by checkUpdate's own
     * refusals.
     */
    val runningState by lazy {
        AtomicBoolean(false)
    }

    val adConfigRunningState by lazy {
        AtomicBoolean(false)
    }

    val realmeAdConfigRunningState by lazy {
        AtomicBoolean(false)
    }

    /**
     * Returns a value from 5,000 inclusive to 60,000 exclusive, that is 5 to under 60 seconds. It
     * is seeded from the current time on each call.
     */
    private fun getRandomDelay(): Long {
        return Random(System.currentTimeMillis()).nextLong(5000, 60000)
    }

    fun isAdUpdateTimeAllowed(context: Context): Boolean {
        val lastUpdTime = getAdConfigLastUpdateTime(context)
        val nowTime = System.currentTimeMillis()
        // With no saved time the default is 0, so delta is the full epoch time and the check
        // passes. If the clock moved back before the saved time, delta is negative and the check
        // fails.
        val delta = nowTime - lastUpdTime
        Constants.logDebug(TAG, "last upd time $lastUpdTime")
        // 12 hours in ms
        return (delta > 43_200_000L)
    }

    /**
     * Reads the value written by saveLastUpdateTime; checkAdUpdate and checkRealmeAdUpdate both
     * read it through isAdUpdateTimeAllowed.
     */
    fun getAdConfigLastUpdateTime(context: Context): Long {
        val prefs = context.getSharedPreferences("UpdateSettings", Context.MODE_PRIVATE)
        return prefs.getLong("adConfigLastUpdateTimeMS", 0)
    }

    private fun saveLastUpdateTime(context: Context, timeInMs: Long) {
        // Negative times are dropped silently. The write uses apply(), which stores
        // asynchronously.
        if (timeInMs < 0) return
        val prefs = context.getSharedPreferences("UpdateSettings", Context.MODE_PRIVATE)
        prefs.edit().putLong("adConfigLastUpdateTimeMS", timeInMs).apply()
    }

    fun isThresholdTimeAllowed(context: Context): Boolean {
        val lastUpdTime = getLastUpdateTime(context)
        val nowTime = System.currentTimeMillis()
        // Example: a threshold of 2 needs delta above 172,800,000 ms, and one of 0 lets any
        // positive delta pass.
        val delta = nowTime - lastUpdTime
        val threshold = getUpdateThreshold(context)
        Constants.logDebug(TAG, "threshold $threshold, last upd time $lastUpdTime")
        // threshold is in days
        return (delta > threshold * 86_400_000L)
    }

    /**
     * 检测广告配置是否允许更新
     */
    fun checkAdUpdate(): TimingResult {
        // getAndSet returns the old value, so true means another ad run already holds the flag. In
        // that case the flag is left as it is.
        if (adConfigRunningState.getAndSet(true)) {
            Constants.logDebug(TAG, "ad upd is running ")
            return TimingResult(TimingResult.Result.Refuse, 0L, "running")
        }

        val userManager = context.getSystemService(UserManager::class.java)
        // A missing UserManager skips this check. While the user is locked the update is refused
        // and the flag released.
        if (userManager != null && !userManager.isUserUnlocked) {
            Constants.logInfo(TAG, "ad isUserLocked!")
            adConfigRunningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "isUserLocked")
        }
        if (!isAdUpdateTimeAllowed(context)) {
            Constants.logInfo(TAG, "ad time not allowed!")
            adConfigRunningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "time not allow")
        }
        val delay = getRandomDelay()
        Constants.logInfo(TAG, "allow ad upd in $delay ms")
        return TimingResult(TimingResult.Result.AllowDelay, delay, "time allow but need delay some time")
    }

    /**
     * 检测realme广告配置是否允许更新
     */
    fun checkRealmeAdUpdate(): TimingResult {
        // Unlike checkAdUpdate there is no user-unlock check here. Because it reads the same saved
        // time, a completed ad run also delays realme runs.
        if (realmeAdConfigRunningState.getAndSet(true)) {
            Constants.logDebug(TAG, "ad upd is running ")
            return TimingResult(TimingResult.Result.Refuse, 0L, "running")
        }
        if (!isAdUpdateTimeAllowed(context)) {
            Constants.logInfo(TAG, "ad time not allowed!")
            realmeAdConfigRunningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "time not allow")
        }
        val delay = getRandomDelay()
        Constants.logInfo(TAG, "allow ad upd in $delay ms")
        return TimingResult(TimingResult.Result.AllowDelay, delay, "time allow but need delay some time")
    }

    /**
     * 检测云控是否允许更新
     */
    fun checkUpdate(startType: StartType): TimingResult {
        // Must stay first so that a refusal for "running" never clears a flag owned by another
        // run.
        if (runningState.getAndSet(true)) {
            Constants.logDebug(TAG, "upd is running ")
            return TimingResult(TimingResult.Result.Refuse, 0L, "running")
        }
        if (!AutoUpdateConfigs.isCleanRuleAutoUpdateAvailable(context)) {
            Constants.logInfo(TAG, "MAIN_WLAN_AUTO closed,not allow to upd")
            runningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "main-auto-setting closed")
        }

        // Push commands still respect the auto-update setting checked above. They skip the unlock
        // and threshold checks and keep runningState set.
        if (startType == StartType.PushCommand) {
            Constants.logInfo(TAG, "push trigger update")
            return TimingResult(TimingResult.Result.AllowNow)
        }

        val userManager = context.getSystemService(UserManager::class.java)
        if (userManager != null && !userManager.isUserUnlocked) {
            Constants.logInfo(TAG, "ad isUserLocked!")
            runningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "isUserLocked")
        }

        if (!isThresholdTimeAllowed(context)) {
            Constants.logInfo(TAG, "time not allowed!")
            runningState.set(false)
            return TimingResult(TimingResult.Result.Refuse, 0L, "time not allow")
        }
        // AllowDelay leaves runningState set until resetUpdateThreshold is called.
        val delay = getRandomDelay()
        Constants.logInfo(TAG, "allow upd in $delay ms")
        return TimingResult(TimingResult.Result.AllowDelay, delay, "time allow but need delay some time")
    }

    /**
     * 重置广告配置运行状态和时间
     */
    fun resetAdRunningState() {
        // Clears both ad flags, because both checks are gated by the single saved time written
        // next.
        adConfigRunningState.set(false)
        realmeAdConfigRunningState.set(false)
        val nowTime = System.currentTimeMillis()
        saveLastUpdateTime(context, nowTime)
        Constants.logDebug(TAG, "time now $nowTime")
    }

    /**
     * 重置云控运行状态和时间
     */
    fun resetUpdateThreshold() {
        runningState.set(false)
        val nowTime = System.currentTimeMillis()
        // The new threshold is stored with the current time, so the next isThresholdTimeAllowed
        // waits that many days from now.
        val threshold = pickRandomThreshold()
        setLastUpdateTime(context, nowTime)
        setUpdateThreshold(context, threshold)
        Constants.logDebug(TAG, "new threshold : $threshold, time now $nowTime")
    }

    companion object {
        private const val TAG = "TimingController"
    }
}
