/*
 * Reports mobile data usage, per app uid and for the whole device, through NetworkStatsManager,
 * and decides whether a uid maps to an installed app that can be launched. getPkgNameByUID and
 * checkPkgExistLaunchIntent share two process-wide caches: uid to package name, and package name
 * to whether it has a launch intent. checkUidInstalledAndExistLaunchIntent chains them and also
 * rejects packages that EncryptedAppUtil reports as hidden. Cached entries are never refreshed on
 * their own, so clearCache must be called for them to be recomputed. Query failures are logged and
 * produce empty or zeroed results instead of exceptions.
 */
package com.oplus.phonemanager.netusage

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageData
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.util.concurrent.ConcurrentHashMap

object NetUsageUtils {
    private const val TAG = "NetUsageUtils"

    /**
     * 该map 保存已分析过的包名及其是否存在启动入口，就省的每次都去分析是否存在启动
     */
    private val pkgExitLaunchCache: ConcurrentHashMap<String, Boolean> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 该map 保存uid->包名
     */
    private val pkgUidCache: ConcurrentHashMap<Int, String> by lazy {
        // Only packages that passed the launch-intent check are stored here, so a uid with no
        // launchable package is not cached and is rescanned on every call.
        ConcurrentHashMap()
    }

    /**
     * 检查包中是否包含了LaunchIntent，结果会缓存
     *
     * @param context 上下文
     * @param pkgName 包名
     */
    @JvmStatic
    fun checkPkgExistLaunchIntent(context: Context, pkgName: String): Boolean {
        // containsKey is tested first so that a cached false is also returned without asking
        // PackageManager again.
        if (pkgExitLaunchCache.containsKey(pkgName)) {
            return pkgExitLaunchCache[pkgName] ?: false
        }
        val isExistLaunch =
            context.packageManager.getLaunchIntentForPackage(pkgName) != null
        pkgExitLaunchCache[pkgName] = isExistLaunch
        return isExistLaunch
    }

    @JvmStatic
    fun checkUidInstalledAndExistLaunchIntent(uid: Int, context: Context): Boolean {
        // A uid with no launchable package returns false before the hidden-app check runs.
        val pkgName = getPkgNameByUID(uid, context) ?: return false
        return !EncryptedAppUtil.isAppHidden(pkgName) && checkPkgExistLaunchIntent(
            context,
            pkgName
        )
    }

    /**
     * 清空缓存
     */
    @JvmStatic
    fun clearCache() {
        // Both caches are emptied together, so the next lookups go back to PackageManager.
        pkgUidCache.clear()
        pkgExitLaunchCache.clear()
    }

    /**
     * @param context 上下文
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    @JvmStatic
    fun getApplicationQuerySummaryMap(
        context: Context,
        startTime: Long,
        endTime: Long
    ): HashMap<Int, UsageData> {
        val map = HashMap<Int, UsageData>()
        var nwStats: NetworkStats? = null
        try {
            val networkStatsManager =
                context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
            // A null subscriber id with TYPE_MOBILE asks for mobile usage, and the summary can
            // hold several buckets for one uid. These are summed per uid, for example rx 100 and
            // tx 50 plus rx 30 and tx 20 give rx 130, tx 70 and total 200.
            nwStats = networkStatsManager.querySummary(
                ConnectivityManager.TYPE_MOBILE, null,
                startTime,
                endTime
            )
            // The first bucket is read before hasNextBucket is tested, because the loop condition
            // is only checked at the end.
            do {
                val bucket = NetworkStats.Bucket()
                nwStats.getNextBucket(bucket)
                if (map.containsKey(bucket.uid)) {
                    val bean = map[bucket.uid]
                    bean!!.mobileRxBytes = bean.mobileRxBytes + bucket.rxBytes
                    bean.mobileTxBytes = bean.mobileTxBytes + bucket.txBytes
                    bean.mobileTotalData = bean.mobileRxBytes + bean.mobileTxBytes
                } else {
                    val data = UsageData()
                    data.mobileRxBytes = bucket.rxBytes
                    data.mobileTxBytes = bucket.txBytes
                    data.mobileTotalData = data.mobileRxBytes + data.mobileTxBytes
                    map[bucket.uid] = data
                }
            } while (nwStats!!.hasNextBucket())
        } catch (e: Throwable) {
            // Any failure is only logged, and the caller gets whatever uids were merged before it.
            PhoneManagerLog.error(TAG, "getApplicationQuerySummaryMap error: ${e.message}")
        } finally {
            // Closing in finally releases the NetworkStats even when the loop throws.
            nwStats?.close()
        }

        return map
    }

    /**
     * 根据UID获取包名，只取存在LaunchIntent的包名，结果会缓存
     * @param uid 用户ID
     * @param context 上下文
     */
    @JvmStatic
    fun getPkgNameByUID(uid: Int, context: Context): String? {
        pkgUidCache[uid]?.apply {
            return this
        }
        // Every installed app whose uid matches is considered, since a shared uid can cover
        // several packages. The first one with a launch intent wins, and only a non-null result is
        // cached.
        return context.packageManager?.getInstalledApplications(PackageManager.GET_META_DATA)
            ?.filter { it.uid == uid }?.map { it.packageName }?.firstOrNull {
                checkPkgExistLaunchIntent(context, it)
            }?.apply {
                pkgUidCache[uid] = this
            }
    }

    /**
     * 获取设备总使用流量
     * @param context 上下文
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    @JvmStatic
    fun getUsageFromSummaryTotal(context: Context, startTime: Long, endTime: Long): UsageData {
        val data = UsageData()

        try {
            // Byte counts are reset before the query, so a failure after this point returns zero
            // rx and tx.
            data.mobileRxBytes = 0L
            data.mobileTxBytes = 0L
            val networkStatsManager =
                context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
            // Asks for one device-wide mobile total over the interval instead of per-uid buckets.
            val beforeDetailStats = networkStatsManager.querySummaryForDevice(
                ConnectivityManager.TYPE_MOBILE, null,
                startTime,
                endTime
            )
            data.mobileRxBytes = data.mobileRxBytes + beforeDetailStats.rxBytes
            data.mobileTxBytes = data.mobileTxBytes + beforeDetailStats.txBytes
            data.mobileTotalData = data.mobileRxBytes + data.mobileTxBytes
            // The start time is recorded only on success. After a failure it keeps the default
            // value from UsageData.
            data.beginTimeMillis = startTime
            data.setSimId(0)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "getUsageFromSummaryTotal error: ${e.message}")
        }
        return data
    }

    /**
     * 是否存在sim卡
     */
    @JvmStatic
    fun hasSimCardInDevice(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return try {
            // A device with no active modem is reported as having no SIM without checking any
            // slot.
            val slotCount = manager.activeModemCount
            if (slotCount <= 0) {
                return false
            }
            // 遍历所有的插槽
            for (i in 0 until slotCount) {
                // 获取sim卡的状态，只要有一个插槽插入了sim卡，就返回true
                if (manager.getSimState(i) != TelephonyManager.SIM_STATE_ABSENT) {
                    return true
                }
            }
            false
        } catch (e: Throwable) {
            // Any exception from TelephonyManager is logged and treated as no SIM present.
            PhoneManagerLog.warn(TAG, "hasSimCardInDevice throws:$e")
            false
        }
    }
}
