/*
 * Works out which APK paths to scan, keeps only those that still exist on disk, and collects the
 * scanner's flows for them in three child coroutines of the calling scope. Paths come from the
 * caller if given. Otherwise they come from the preload task when awaitTask succeeds within the
 * configured timeout, or from getApkListOnLoadTimeout when it does not. Progress goes to
 * impl.scanProcessListener. The appJob collector and the cloud job share one concurrent result
 * set. The caller suspends until all three jobs finish.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.getLoadToScanFilesTimeout
import com.avast.android.sdk.antivirus.partner.obfuscated.saveVirusConfigFromJson
import com.avast.android.sdk.antivirus.partner.obfuscated.saveSimilarCompareConfigFromJson
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import com.oplus.phonemanager.virusdetect.util.getApkListOnLoadTimeout
import com.oplus.phonemanager.virusdetect.util.getApkPathListCopy
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.onCompletion

/**
 * 扫描 APK 主流程：并行启动第三方、Oplus、云端扫描，再依次等待第三方、云端、Oplus 扫描完成。
 *
 * @param apkPaths 要扫描的 APK 绝对路径列表；null 时优先使用预加载得到的路径列表，否则重新获取。
 */
internal suspend fun CoroutineScope.scanApksTask(
    config: ScanConfig,
    impl: VirusScanManagerImpl,
    apkPaths: List<String>?,
    currentScanId: Long,
) {
    // Only background trigger scenes change the scan thread level; other scenes leave it as it is.
    if (DefaultEngine.isBackgroundScene(config.trigScene)) {
        ScanThreadManager.getInstance().setThreadLevel(2)
    }
    impl.scanProcessListener.onSdcardScanStarted()
    // A non-null apkPaths, even an empty one, skips the preload wait entirely.
    val formattedApkPathList = apkPaths ?: run {
        val loadTimeout = getLoadToScanFilesTimeout(impl.appContext)
        if (FastLoader.awaitTask("PreloadToScanApkPathsTask", loadTimeout)) {
            getApkPathListCopy().also {
                PhoneManagerLog.debug("VirusScanManagerImpl", "scanApks getToScanApkPathListCopy size=${it.size}")
            }
        } else {
            getApkListOnLoadTimeout(impl.appContext)
        }
    }
    // Paths whose file is missing are dropped, so the count reported next can be smaller than the
    // input; duplicate paths are kept.
    val existentApkList = ArrayList<String>().apply {
        formattedApkPathList.forEach {
            if (File(it).exists()) add(it)
        }
    }
    impl.scanProcessListener.onSdcardCountConfirmed(existentApkList.size)
    // A copy-on-write set, because the appJob collector and the cloud job may add to it
    // concurrently; an equal result added twice is stored once.
    val saveToDatabaseList = CopyOnWriteArraySet<ScanResult>()
    val flow = impl.composeScanner.scanFiles(config, existentApkList)
    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApks() use cloud scan: ${flow.cloudFlow != null}")
    // With no existing file, the sdcard scan is reported finished with an empty list and no job
    // starts, although scanFiles has already been called.
    if (existentApkList.isEmpty()) {
        impl.scanProcessListener.onSdcardScanFinished(ArrayList())
        return
    }
    val apkState = impl.apkScanState
    apkState.start("scanApks")
    // All three async blocks start without waiting for each other; only the awaits below impose an
    // order.
    apkState.appJob = async {
        collectScanApksCloud(flow, impl, currentScanId, saveToDatabaseList)
    }
    apkState.apkJob = async {
        collectScanApksOplus(flow, impl, currentScanId)
    }
    apkState.cloudJob = async {
        val cloudFlow = flow.cloudFlow
        // Without a cloud flow, the job records statistic 1 and ends at once, so awaiting it
        // returns immediately.
        if (cloudFlow == null) {
            VirusScanStatistics.getOrCreateInstance().setScanResult(1)
            return@async
        }
        VirusScanStatistics.getOrCreateInstance().setScanResult(5)
        // handleScanApksCloudCompletion runs once the cloud flow ends, whether normally, with an
        // error or by cancellation.
        cloudFlow
            .onCompletion { handleScanApksCloudCompletion(impl, currentScanId, saveToDatabaseList) }
            .collect(ScanApksCloudUpdater(impl, saveToDatabaseList))
    }
    // The awaits run in the order appJob, cloudJob, apkJob. Another exception from a job is
    // rethrown and skips the later awaits. A CancellationException is only logged, so the function
    // returns normally.
    try {
        apkState.appJob?.await()
        PhoneManagerLog.debug("VirusScanManagerImpl", "wait thirdScanDeferred done")
        apkState.cloudJob?.await()
        PhoneManagerLog.debug("VirusScanManagerImpl", "wait cloudScanDeferred done")
        apkState.apkJob?.await()
        PhoneManagerLog.debug("VirusScanManagerImpl", "wait oplusScanDeferred done")
    } catch (e: CancellationException) {
        PhoneManagerLog.warn("VirusScanManagerImpl", "scanApks exception:$e")
    }
}
