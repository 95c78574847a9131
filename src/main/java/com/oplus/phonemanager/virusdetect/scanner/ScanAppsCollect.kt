/*
 * Collects the third-party flow through ScanResultCollector and, when that flow ends for any
 * reason, closes the package scan stage. The completion step acts only if the scan was not
 * canceled and currentScanId still equals impl.scanId, so a superseded scan reports nothing.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import kotlinx.coroutines.flow.onCompletion

/**
 * 第三方流收集：completion 内处理第三方列表完成、云同步，以及阶段更新、[CloudVirusScanner.offlineScan] 或 [onResultsReady]。
 */
internal suspend fun scanAppsThird(
    third: ComposeScanner.ScanFlowData,
    impl: VirusScanManagerImpl,
    currentScanId: Long,
    config: ScanConfig,
    saveToDatabaseList: HashSet<ScanResult>,
    pkgNameList: List<String>?,
) {
    third.thirdFlow
        .onCompletion {
            PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps third completion, isCanceled=${impl.isCanceled}")
            if (!impl.isCanceled && currentScanId == impl.scanId) {
                impl.scanProcessListener.onPackageThirdPartyScanFinished()
                if (config.useCloudScan) {
                    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps synchronizeThirdPartyScanResult")
                    // The sync happens before the branch below, whether or not a cloud flow
                    // exists.
                    CloudScanManager.getInstance().syncThirdPartyScanResult()
                }
                // Without a cloud flow, the results saved during collection are final. They go
                // through offlineScan when cloud scan is on, or straight to onPackageScanFinished
                // when it is off. With a cloud flow, only the start of the cloud stage is
                // reported.
                if (third.cloudFlow == null) {
                    val resultList = impl.toEntities(saveToDatabaseList)
                    if (config.useCloudScan) {
                        PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps offlineScan")
                        CloudVirusScanner.offlineScan(pkgNameList?.toSet(), impl.scanProcessListener, resultList)
                    } else {
                        impl.scanProcessListener.onPackageScanFinished(resultList)
                    }
                } else {
                    impl.scanProcessListener.onCloudScanStarted(false, true)
                }
            }
        }
        .collect(ScanResultCollector(impl, currentScanId, pkgNameList, config, saveToDatabaseList))
}
