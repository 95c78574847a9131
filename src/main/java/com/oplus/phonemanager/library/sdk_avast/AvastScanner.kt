/*
 * Scans installed apps and files for threats through AvSdk and reports one ScanEvent per scanned
 * item. initEngine should run first: it stores whether cloud scanning is allowed in canUseNetwork
 * and initializes the SDK, and every scan method reads that flag. For app batches, one cloud call
 * covers all apps and its conclusive results are emitted at once. The rest are split by
 * divideItemsToLists into sublists, each scanned in order in its own flow that holds one engine
 * context id, and the flows are merged so sublists run concurrently. Single-item scans try the
 * cloud first, fall back to a local scan, and report the highest-severity detection.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.detection.Category
import com.avast.android.sdk.antivirus.partner.detection.Classification
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.detection.InconclusiveError
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.library.sdk_avast.utils.Extensions.isConclusive
import com.oplus.phonemanager.library.sdk_avast.utils.Extensions.isEven
import java.io.File
import java.util.LinkedList
import kotlin.math.min
import kotlin.time.TimeSource
import kotlin.time.measureTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

/**
 * Implements VirusScanEngine on top of AvSdk. When the network is allowed, a cloud scan runs first and only
 * items without a conclusive cloud result are scanned locally.
 */
class AvastScanner private constructor(context: Context) : VirusScanEngine {

    /**
     * newInstance is the only way to build an instance, since the constructor is private; the
     * thread limits below are shared by all instances and computed once, on first use.
     */
    companion object {
        private const val TAG = "AvastScanner"

        fun newInstance(context: Context): VirusScanEngine {
            return AvastScanner(context)
        }

        private const val MAX_SCANNING_THREAD_COUNT = 2
        /**
         * Half the available processors, capped at MAX_SCANNING_THREAD_COUNT: 8 cores give min(2,
         * 4) = 2, 2 cores give 1, and a single core gives 0, in which case divideItemsToLists
         * never splits.
         */
        private val sScanningThreadsCount by lazy {
            min(MAX_SCANNING_THREAD_COUNT, Runtime.getRuntime().availableProcessors() / 2)
        }
        /**
         * Batches up to this size stay in one list; with 2 scanning threads, 4 items stay together
         * and 5 are split.
         */
        private val sMaxConcurrentCount: Int by lazy { sScanningThreadsCount * 2 }

        // scan flags passed to AvSdk.scan for local scans
        private val FLAG_LOCAL_SCAN: Long =
            (0x1L shl 0) or (0x1L shl 5) or (0x1L shl 9)

        // scan flags passed to AvSdk.cloudScan
        internal val FLAG_CLOUD_SCAN: Long =
            (0x1L shl 0) or (0x1L shl 5)
    }

    /**
     * Holding the application context, not the caller's, keeps this field from pinning a
     * shorter-lived context.
     */
    @SuppressLint("StaticFieldLeak")
    private val appContext: Context = context.applicationContext

    /**
     * Stays false until initEngine sets it, so scans started before that skip the cloud and run
     * locally.
     */
    private var canUseNetwork: Boolean = false

    /**
     * Placeholder returned when a local scan throws: inconclusive, unknown category and severity
     * 0, so every scanned item still yields a result.
     */
    private fun emptyAppDetection(): Detection {
        return Detection(
            "", "",
            Category.CATEGORY_UNKNOWN,
            Classification.CLASSIFICATION_INCONCLUSIVE,
            0,
            InconclusiveError.ERROR_UNKNOWN
        )
    }

    override fun getVirusDatabaseVersion(): String? {
        return AvastUtil.getVirusBaseVersion()
    }

    override fun initEngine(allowInternet: Boolean, callback: (Int) -> Unit) {
        // Stored before SDK init, so the network choice holds even when init fails; the callback
        // gets 0 on success and -1 otherwise, and the common init runs only when the application
        // context is an Application.
        canUseNetwork = allowInternet
        (appContext as? Application)?.let { AvastUtil.initAvastCommon(it) }
        if (AvastUtil.initAvastSDK()) {
            callback(0)
        } else {
            callback(-1)
        }
    }

    override fun stopScan() {
        // do nothing
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun scanApps(pkgNameList: List<String>?): Flow<ScanEvent> = callbackFlow {
        // Packages that can't be resolved are dropped without an event, so fewer events than names
        // may come back; a null list becomes empty.
        val applications = pkgNameList?.mapNotNull { pkgName ->
            runCatching {
                appContext.packageManager.getApplicationInfo(pkgName, 0)
            }.getOrNull()
        }?.toMutableList() ?: mutableListOf()

        // Without network every resolved app is scanned locally; with network this narrows to the
        // apps whose cloud result is inconclusive.
        var appNeedScanInLocal: List<ApplicationInfo> = applications
        if (canUseNetwork) {
            trySend(ScanEvent.cloudScanStart())
            val cloudScanMap: Map<String, Detection?>
            val timeSpend = measureTime {
                cloudScanMap = AvSdk.cloudScan(null, applications, emptyList(), FLAG_CLOUD_SCAN)
            }
            trySend(ScanEvent.cloudScanEnd())

            // 对于能在云查找到结果的直接进行分析，处理
            val (conclusiveList, inconclusiveList) = applications.partition { app ->
                cloudScanMap[app.packageName].isConclusive()
            }
            appNeedScanInLocal = inconclusiveList

            // Conclusive cloud results are sent before any local scanning starts, so these apps
            // come first in the stream.
            for (application in conclusiveList) {
                cloudScanMap[application.packageName].let { detection ->
                    trySend(detection.toCommonAppScanResult(appContext, application.packageName).toScanEvent())
                }
            }

            val conclusiveCount = conclusiveList.size
            val inconclusiveCount = appNeedScanInLocal.size
            PhoneManagerLog.debug(
                TAG,
                "cloudScan time: $timeSpend, conclusiveCount: $conclusiveCount, inconclusiveCount: $inconclusiveCount"
            )
        }

        // 对于不能在云查找到结果的需要进行本地分析
        val localFlows = divideItemsToLists(appNeedScanInLocal).map { list ->
            localScanApps(appContext, appContext.packageManager, list)
        }
        // Each sublist's flow runs concurrently under merge; the catch closes the channel so a
        // failing local flow ends the stream instead of throwing to the collector.
        localFlows.merge()
            .catch {
                // 强制关闭，避免抛出异常
                close()
            }
            .collect { trySend(it) }
        // Closing after collection ends the stream; awaitClose is still needed because
        // callbackFlow fails if its block returns without it, and it resumes at once since the
        // channel is already closed.
        close()

        awaitClose()
    }

    /**
     * No cloud pass here: every path is scanned locally. A null or empty list yields one empty
     * sublist, so the flow completes without events.
     */
    override fun scanFiles(pathList: List<String>?): Flow<ScanEvent> {
        val localFlows = divideItemsToLists(pathList.orEmpty()).map { list ->
            localScanFiles(appContext, list)
        }
        return localFlows.merge()
    }

    override suspend fun scanSingleApp(pkgName: String, callback: (ScanEvent?) -> Unit) {
        val appInfo: ApplicationInfo? = runCatching {
            appContext.packageManager.getApplicationInfo(pkgName, 0)
        }.getOrNull()
        // The callback gets null only for a package that can't be resolved; every other path
        // reports exactly one event.
        if (appInfo == null) {
            callback(null)
            return
        }

        // app info is not empty
        val detections: List<Detection> = if (canUseNetwork) {
            val cloudScanDetection =
                AvSdk.cloudScan(null, listOf(appInfo), emptyList(), FLAG_CLOUD_SCAN)[appInfo.packageName]
            // The cloud result is used alone only if present and conclusive; anything else
            // triggers a full local scan.
            if (cloudScanDetection != null && cloudScanDetection.isConclusive()) {
                listOf(cloudScanDetection)
            } else {
                localScanSingleApp(appInfo, appContext)
            }
        } else {
            localScanSingleApp(appInfo, appContext)
        }

        // Reports the single most severe detection among those returned.
        val resultDetection = detections.maxBy { detection -> detection.severity }
        callback(resultDetection.toCommonAppScanResult(appContext, pkgName).toScanEvent())
    }

    override suspend fun scanSingleFile(path: String, callback: (ScanEvent?) -> Unit) {
        // Same cloud-then-local fallback as scanSingleApp, but the cloud result is keyed by the
        // path string and the local scan gets no package info.
        val detections: List<Detection> = if (canUseNetwork) {
            val cloudScanDetection =
                AvSdk.cloudScan(null, emptyList(), listOf(File(path)), FLAG_CLOUD_SCAN)[path]
            if (cloudScanDetection != null && cloudScanDetection.isConclusive()) {
                listOf(cloudScanDetection)
            } else {
                localScanSingleFile(File(path), appContext)
            }
        } else {
            localScanSingleFile(File(path), appContext)
        }

        val resultDetection = detections.maxBy { detection -> detection.severity }
        callback(resultDetection.toCommonFileScanResult(appContext, path).toScanEvent())
    }

    /**
     * 本地扫描多个文件
     */
    private fun localScanFiles(
        ctx: Context,
        paths: List<String>
    ): Flow<ScanEvent> {
        // The flow is cold: the engine context is acquired when collection starts, reused for
        // every path in this sublist, and released in finally, also on cancellation.
        return flow {
            val contextId = AvSdk.acquireEngineContextId()
            try {
                for (path in paths) {
                    val mark = TimeSource.Monotonic.markNow()
                    val detections = localScanSingleFile(File(path), ctx, contextId)
                    val timeSpend = mark.elapsedNow()
                    // localScanSingleFile sorts by descending severity, so the first entry is the
                    // most severe; null if the scan returned none.
                    val detection = detections.firstOrNull()
                    emit(
                        detection.toCommonFileScanResult(ctx, path).toScanEvent()
                    )
                }
            } catch (e: Throwable) {
                // Any exception stops the remaining paths of this sublist; it is logged and the
                // flow completes normally while other merged sublists continue.
                PhoneManagerLog.error(TAG, "localScanFiles onFailure throws $e")
            } finally {
                AvSdk.releaseEngineContextId(contextId)
            }
        }
    }

    /**
     * 扫描单个安装包
     * @param applicationInfo 待扫描app
     * @param id EngineContext的id
     */
    private fun localScanSingleApp(
        applicationInfo: ApplicationInfo, context: Context,
        id: Int? = null, pm: PackageManager = context.packageManager
    ): List<Detection> {
        // Used instead of the SDK result when the scan or the getPackageInfo lookup throws, for
        // example if the package was removed after the batch was resolved.
        val emptyList = listOf(emptyAppDetection())
        val detections = runCatching {
            AvSdk.scan(
                context, id,
                File(applicationInfo.sourceDir),
                pm.getPackageInfo(applicationInfo.packageName, 0),
                FLAG_LOCAL_SCAN
            )
        }.getOrDefault(emptyList)

        // 部分结果排序并只显示最高severity的结果
        val resultList = detections.toMutableList()
        // Sorting by descending severity puts the most severe detection first, which localScanApps
        // relies on with firstOrNull; severities 1, 5, 3 become 5, 3, 1.
        if (resultList.size > 1) {
            resultList.sortWith { result1, result2 ->
                result2.severity.compareTo(result1.severity)
            }
        }
        return resultList
    }

    /**
     * 扫描单个文件
     * @param file 待扫描文件
     * @param id EngineContext的id
     */
    private fun localScanSingleFile(
        file: File, context: Context,
        id: Int? = null
    ): List<Detection> {
        val emptyList = listOf(emptyAppDetection())
        // No package info is passed for files; id is null when called from scanSingleFile, and any
        // throw yields the placeholder.
        val detections = runCatching {
            AvSdk.scan(context, id, file, null, FLAG_LOCAL_SCAN)
        }.getOrDefault(emptyList)

        // 部分结果排序并只显示最高severity的结果
        val resultList = detections.toMutableList()
        if (resultList.size > 1) {
            resultList.sortWith { result1, result2 ->
                result2.severity.compareTo(result1.severity)
            }
        }
        return resultList
    }

    /**
     * 本地扫描多个应用
     */
    private fun localScanApps(
        context: Context, pm: PackageManager,
        applications: List<ApplicationInfo>
    ): Flow<ScanEvent> {
        return flow {
            // Same lifecycle as localScanFiles: one context id per sublist, released in finally
            // even if a scan throws or collection is cancelled.
            val contextId = AvSdk.acquireEngineContextId()
            try {
                for (application in applications) {
                    val mark = TimeSource.Monotonic.markNow()
                    val detections = localScanSingleApp(application, context, contextId, pm)
                    val timeSpend = mark.elapsedNow()

                    // 只显示最高severity的结果
                    val detection = detections.firstOrNull()
                    emit(
                        detection.toCommonAppScanResult(context, application.packageName)
                            .toScanEvent()
                    )
                }
            } catch (e: Throwable) {
                // Logged and swallowed: the remaining apps of this sublist are skipped, while
                // other merged sublists keep running.
                PhoneManagerLog.error(TAG, "localScanApps throws:$e")
            } finally {
                AvSdk.releaseEngineContextId(contextId)
            }
        }
    }

    /**
     * Splits items by alternating index, breadth first, until there are sScanningThreadsCount
     * lists. With 2 threads and items a to e, 5 exceeds 4, so the list becomes [a, c, e] and [b,
     * d] and the loop stops. Parity comes from indexOf, so repeated equal items all follow their
     * first occurrence's side.
     */
    fun <T> divideItemsToLists(items: List<T>): List<List<T>> {
        if (items.size <= sMaxConcurrentCount) {
            return listOf(items)
        }

        val linkedList = LinkedList<List<T>>()
        linkedList.add(items)
        // Each pass takes the oldest list from the queue head and appends its two halves at the
        // tail, keeping sizes balanced; the list count grows by one per pass.
        while (linkedList.size < sScanningThreadsCount) {
            val list = linkedList.remove()
            list.partition {
                val index = list.indexOf(it)
                index.isEven()
            }.also {
                linkedList.add(it.first)
                linkedList.add(it.second)
            }
        }
        return linkedList.toList()
    }
}
