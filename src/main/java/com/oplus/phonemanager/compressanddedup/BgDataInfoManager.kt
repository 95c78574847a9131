/*
 * Tracks background app compression (type 0) and file dedup (other types), decides when their
 * progress notifications may appear, and reports each finished run. A run calls startCompress,
 * then schedulePauseNotification, which after 2 seconds on the main looper turns on notifications
 * for that type. onProgress stores each progress value and shows it once notifications are on.
 * endCompress or stopCompress clears the running state, and endCompress passes a positive saved
 * size to reportCompressResult, which updates the clear database by reflection and sends a
 * statistics event. All state sits in this singleton's fields, with a separate copy for each type.
 */
package com.oplus.phonemanager.compressanddedup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.BidiFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.CompressCache
import com.avast.android.sdk.antivirus.partner.obfuscated.CompressDedupNotification
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackerRegistry
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.BaseApplication
import java.util.LinkedHashMap

object BgDataInfoManager {

    private const val TAG = "BgDataInfoManager"

    // 压缩相关状态
    var appCompressNotifyEnabled = false
    var dedupNotifyEnabled = false
    /**
     * Set by startCompress and cleared by stopCompress or endCompress; compressPauseRunnable only
     * shows a notification while it is true.
     */
    private var isAppCompressing = false
    val isAppCompressingState: Boolean
        get() = isAppCompressing
    private var appCompressTotalSize: Long = 0
    private var appCompressStartTime: Long = 0
    private var isDedupCompressing = false
    val isDedupCompressingState: Boolean
        get() = isDedupCompressing
    private var dedupTotalSize: Long = 0
    private var dedupStartTime: Long = 0

    // 最近一次标记为活跃的应用包名和重复文件组
    private var lastPackageName: String? = null
    /**
     * -1 means no group seen yet. markActiveItems returns early on negative ids, so this value
     * never matches an incoming id.
     */
    private var lastGroupId: Int = -1

    // 当前进度；进度通知在延迟 2 秒后才允许展示
    private var appCompressPercent = 0
    private var dedupPercent = 0
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs on the main thread 2 seconds after schedulePauseNotification. If compression is still
     * running with progress strictly between 0 and 100, it shows that stored value at once instead
     * of waiting for the next onProgress call.
     */
    private val compressPauseRunnable = Runnable {
        PhoneManagerLog.debug(TAG, "[canShowNotification] compressPause = true")
        appCompressNotifyEnabled = true
        if (isAppCompressingState && appCompressPercent in 1..99) {
            PhoneManagerLog.debug(TAG, "[canShowNotification] compressStart, $appCompressPercent")
            showProgressNotification(appCompressPercent, 0)
        }
    }

    /**
     * Dedup counterpart of compressPauseRunnable; it shows the stored dedup progress with
     * notification type 1.
     */
    private val dedupPauseRunnable = Runnable {
        PhoneManagerLog.debug(TAG, "[canShowNotification] dedupPause = true")
        dedupNotifyEnabled = true
        if (isDedupCompressingState && dedupPercent in 1..99) {
            PhoneManagerLog.debug(TAG, "[canShowNotification] dedupedStart, $dedupPercent")
            showProgressNotification(dedupPercent, 1)
        }
    }

    // type：0 为应用压缩，其他为文件去重
    fun startCompress(type: Int) {
        PhoneManagerLog.debug(TAG, "startCompress type=$type")
        // Resetting the percent to 0 keeps a value left from an earlier run from being shown by
        // the pause runnable; the start time is subtracted later in endCompress.
        if (type == 0) {
            isAppCompressing = true
            appCompressPercent = 0
            appCompressStartTime = System.currentTimeMillis()
        } else {
            isDedupCompressing = true
            dedupPercent = 0
            dedupStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Clears the running state like endCompress does, but reports nothing.
     */
    fun stopCompress(type: Int) {
        PhoneManagerLog.debug(TAG, "startCompress type=$type")
        if (type == 0) {
            isAppCompressing = false
            appCompressPercent = 0
        } else {
            isDedupCompressing = false
            dedupPercent = 0
        }
    }

    /**
     * The branch runs only while the matching flag is set, so a repeated endCompress reports once.
     * The dedup branch ignores result and reads its size from TrackerRegistry.sumActiveSizes().
     */
    fun endCompress(type: Int, result: Long) {
        PhoneManagerLog.debug(TAG, "endCompress type=$type, savedSize=$result")
        if (type == 0 && isAppCompressing) {
            isAppCompressing = false
            appCompressPercent = 0
            val savedSize = result
            // A non-positive saved size stops here after the state is cleared, so no database
            // update or event follows.
            if (savedSize <= 0) return
            // Example: a start at 10000 ms and an end at 13500 ms give 3500. coerceAtLeast(0)
            // keeps the result from going negative if the wall clock moved back.
            val spendTime = (System.currentTimeMillis() - appCompressStartTime).coerceAtLeast(0)
            reportCompressResult(type, savedSize, spendTime)
        } else if (type == 1 && isDedupCompressing) {
            isDedupCompressing = false
            dedupPercent = 0
            val savedSize = TrackerRegistry.sumActiveSizes()
            if (savedSize <= 0) return
            val spendTime = (System.currentTimeMillis() - dedupStartTime).coerceAtLeast(0)
            reportCompressResult(type, savedSize, spendTime)
        }
    }

    /**
     * The progress is stored before the enabled check, so the pause runnable can later show the
     * latest value. Before the 2-second delay passes, or after cancelNotification, nothing is
     * shown.
     */
    fun onProgress(pkgName: String?, groupId: Int, progress: Int, type: Int) {
        markActiveItems(pkgName, groupId)
        if (type == 0) {
            appCompressPercent = progress
            if (!appCompressNotifyEnabled) return
        } else {
            dedupPercent = progress
            if (!dedupNotifyEnabled) return
        }
        showProgressNotification(progress, type)
    }

    fun schedulePauseNotification(totalSize: Long, type: Int) {
        if (type == 0) {
            // This total is what the summary line of every later progress notification for this
            // type shows.
            appCompressTotalSize = totalSize
            PhoneManagerLog.debug(TAG, "[canShowNotification] TYPE_APP_COMPRESS")
            handler.postDelayed(compressPauseRunnable, 2000)
        } else {
            dedupTotalSize = totalSize
            PhoneManagerLog.debug(TAG, "[canShowNotification] TYPE_FILE_DEDUP")
            handler.postDelayed(dedupPauseRunnable, 2000)
        }
    }

    /**
     * Removing the pending runnable keeps it from turning notifications back on after the cancel.
     * Clearing the flag makes onProgress stop showing progress.
     */
    fun cancelNotification(type: Int) {
        // 根据类型移除伴随的延时状态
        if (type == 0) {
            PhoneManagerLog.debug(TAG, "[cancelNotification] TYPE_APP_COMPRESS")
            handler.removeCallbacks(compressPauseRunnable)
            appCompressNotifyEnabled = false
        } else {
            PhoneManagerLog.debug(TAG, "[cancelNotification] TYPE_FILE_DEDUP")
            handler.removeCallbacks(dedupPauseRunnable)
            dedupNotifyEnabled = false
        }
        CompressDedupNotification.instance.cancel(type)
    }

    private fun showProgressNotification(progress: Int, type: Int) {
        val isAppCompress = type == 0
        var bigText = ""
        // bigText stays empty below 100 and holds the done title only at exactly 100.
        if (progress == 100) {
            // 100% 时直接用 string 资源
            bigText = BaseApplication.appContext.getString(
                if (isAppCompress) R.string.app_compress_notification_title_done
                else R.string.file_dedup_notification_title_done
            )
        }
        // unicodeWrap keeps the number and the text from NumberFormatUtils.getPercentSign together in right-to-left locales.
        val content = BaseApplication.appContext.getString(
            if (isAppCompress) R.string.app_compress_notification_title_doing
            else R.string.file_dedup_notification_title_doing,
            BidiFormatter.getInstance()
                .unicodeWrap(String.format("%d", progress) + NumberFormatUtils.getPercentSign(BaseApplication.appContext))
        )
        // Both types use the app-compress summary string, and only the size differs: it is the
        // total stored by schedulePauseNotification for that type, 0 if none was stored.
        val summary = BaseApplication.appContext.getString(
            R.string.app_compress_notification_summary,
            SizeFormatter.formatSize(
                BaseApplication.appContext,
                if (isAppCompress) appCompressTotalSize else dedupTotalSize
            )
        )
        // 通知 id：应用压缩为 99，文件去重为 100；末尾参数使用默认值
        CompressDedupNotification.showProgress(
            CompressDedupNotification.instance, content, bigText, summary, progress,
            if (isAppCompress) 99 else 100,
            type, false, 64, null
        )
    }

    /**
     * A list is scanned only when the package or group differs from the last one seen, so repeated
     * progress calls for the same item do not rescan. The first cached item with that package gets
     * isCompressed set. A null list marks nothing, but lastPackageName still changes.
     */
    private fun markActiveItems(pkgName: String?, groupId: Int) {
        // 标记活跃项
        if (pkgName != null && pkgName != lastPackageName) {
            lastPackageName = pkgName
            val list = CompressCache.getItems()
            list?.firstOrNull { item -> item.packageName == pkgName }?.isCompressed = true
        }
        if (groupId < 0) return
        if (groupId != lastGroupId) {
            lastGroupId = groupId
            val list = TrackerRegistry.currentItems()
            list?.forEach { item ->
                if (item.groupId == groupId) {
                    item.isCompressed = true
                    // This return leaves markActiveItems, not just the lambda, so only the first
                    // item in the group is marked.
                    return
                }
            }
        }
    }

    /**
     * 通过反射调用 AutoClearUtils.INSTANCE.updateClearDB(size, context)
     */
    private fun invokeUpdateDb(trashSize: Long, context: Context) {
        // Any failure, in the lookup or inside updateClearDB, is logged and not rethrown, so
        // reportCompressResult still sends its event.
        try {
            val clazz = AutoClearUtils::class.java
            val method = clazz.getMethod(
                "updateClearDB", Long::class.javaPrimitiveType, Context::class.java
            )
            val field = clazz.getField("INSTANCE")
            // field.get(null) reads the static INSTANCE field, which becomes the receiver of the
            // call.
            method.invoke(field.get(null), trashSize, context)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[invokeUpdateDb] error $e")
        }
    }

    private fun reportCompressResult(type: Int, savedSize: Long, spendTime: Long) {
        PhoneManagerLog.debug(TAG, "updateBgNotificationAndDataInfo type=$type, compressedSize=$savedSize, costTime=$spendTime")
        // 更新垃圾记录
        invokeUpdateDb(savedSize, BaseApplication.appContext)
        // 清理报告
        val reportEventEntity = LinkedHashMap<String, Any>()
        // The type is widened to Long, like the other two values. The LinkedHashMap keeps the keys
        // in insertion order.
        reportEventEntity["type"] = type.toLong()
        reportEventEntity["cost_time"] = spendTime
        reportEventEntity["total_size"] = savedSize
        StatisticsReporter.reportKvMap(BaseApplication.appContext, "compress_and_dedup_result", reportEventEntity)
    }
}
