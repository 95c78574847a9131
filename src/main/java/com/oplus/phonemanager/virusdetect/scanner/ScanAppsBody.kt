/*
 * Runs one app scan as three concurrent child jobs in the caller's scope: a third-party app scan,
 * collection of the oplus scan flow and collection of the cloud flow. The function then waits for
 * all three. Cloud results are merged into saveSet only while the scan is not canceled and
 * currentScanId still equals the manager's scanId. When the cloud flow completes, the listener
 * receives entities built from saveSet.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.onCompletion

internal suspend fun CoroutineScope.scanAppsBody(
    manager: VirusScanManagerImpl,
    config: ScanConfig,
    currentScanId: Long,
    flowData: ComposeScanner.ScanFlowData,
    saveSet: HashSet<ScanResult>,
    pkgNameList: List<String>,
) {
    with(manager) {
        // Only background trigger scenes change the scan thread level, and it is set before any
        // job starts.
        if (DefaultEngine.isBackgroundScene(config.trigScene)) {
            ScanThreadManager.getInstance().setThreadLevel(2)
        }
        appScanState.start("scanApps")
        appScanState.appJob = async {
            scanAppsThird(flowData, manager, currentScanId, config, saveSet, pkgNameList)
        }
        apkScanState.apkJob = async {
            // When the oplus flow is null, this job completes at once and collects nothing.
            flowData.oplusScanFlow?.onCompletion(scanAppsOplusCompletion(manager, currentScanId))?.collect(ScanResultCollector)
        }
        appScanState.cloudJob = async {
            val cloudScanFlow = flowData.cloudFlow
            if (cloudScanFlow == null) {
                // Without a cloud flow, a different statistics code is recorded and the listener
                // is never told that the cloud or package scan finished.
                VirusScanStatistics.getOrCreateInstance().setScanResult(1)
                return@async
            }
            VirusScanStatistics.getOrCreateInstance().setScanResult(5)
            cloudScanFlow
                .onCompletion {
                    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps cloud completion, isCanceled=$isCanceled")
                    // onCompletion also runs after cancellation or failure, so this guard stops a
                    // stale or canceled scan from reporting.
                    if (!isCanceled && currentScanId == scanId) {
                        scanProcessListener.onCloudScanFinished(false, true)
                        scanProcessListener.onPackageScanFinished(toEntities(saveSet))
                    }
                }
                .collect { origin ->
                    // Results of a stale or canceled scan are ignored
                    if (!isCanceled && currentScanId == scanId) {
                        origin.result?.also { result ->
                            if (shouldSaveResult(result)) {
                                // Replace an already stored equal result with the newer one
                                if (!saveSet.add(result)) {
                                    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps update result")
                                    // HashSet.add keeps the old element when an equal one exists,
                                    // so removing first is what stores the newer instance.
                                    saveSet.remove(result)
                                    saveSet.add(result)
                                }
                            } else {
                                // Removal matches on identify, not equals, so every stored result
                                // for that item is dropped.
                                saveSet.removeIf(ScanResultIdentityPredicate(result))
                            }
                        }
                    }
                }
        }
        // A CancellationException from any await is logged and swallowed, so this function returns
        // normally.
        try {
            appScanState.appJob?.await()
            appScanState.cloudJob?.await()
            apkScanState.apkJob?.await()
        } catch (e: CancellationException) {
            PhoneManagerLog.warn("VirusScanManagerImpl", "scanApps exception:$e")
        }
    }
}
