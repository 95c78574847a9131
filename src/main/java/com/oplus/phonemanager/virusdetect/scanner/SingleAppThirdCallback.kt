/*
 * Handles the third-party scan event of a single app scan. After the cancel and scanId checks it
 * reports the third-party finish and stores the event result in thirdResult, the ref
 * SingleAppCloudCallback reads as its fallback. Without cloud scan, the result goes through
 * CloudScanManager and CloudVirusScanner.offlineScan when FeatureOption.isAllExpRegion() holds.
 * Otherwise it goes straight to onPackageScanFinished. With cloud scan only onCloudScanStarted is
 * called.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.jvm.internal.Ref

class SingleAppThirdCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, private val thirdResult: Ref.ObjectRef<ScanResult?>,
                             private val config: ScanConfig,
                             private val pkgName: String) :
    Function1<ScanEvent?, Unit> {
    companion object {
        private const val TAG = "VirusScanManagerImpl"
    }

    override fun invoke(h: ScanEvent?) {
        PhoneManagerLog.debug(TAG, "thirdCallBack")
        if (impl.isCanceled) {
            return
        }
        if (scanId != impl.scanId) {
            return
        }
        // onScanFinish fires before the branch on config.useCloudScan, so it is also called on the
        // onScanCompleted path.
        impl.scanProcessListener.onPackageThirdPartyScanFinished()
        // This is stored even when null and overwrites any earlier value, so a fallback read from
        // this ref then gets null.
        thirdResult.element = h?.result
        if (!config.useCloudScan) {
            PhoneManagerLog.debug(TAG, "scanSingle App offlineScan")
            if (FeatureOption.isAllExpRegion()) {
                thirdResult.element?.let {
                    CloudScanManager.getInstance().collectThirdPartyScanResult(
                        it, true
                    )
                }
                // The sync runs even when no result was collected above.
                CloudScanManager.getInstance().syncThirdPartyScanResult()
                // offlineScan gets the package as a one-element set, plus the local result as
                // entities.
                CloudVirusScanner.offlineScan(
                    setOf(pkgName),
                    impl.scanProcessListener, impl.toEntityList(thirdResult.element)
                )
            } else {
                // h?.result gives the same value that was just stored in thirdResult.element.
                impl.scanProcessListener.onPackageScanFinished(impl.toEntityList(h?.result))
            }
        } else {
            impl.scanProcessListener.onCloudScanStarted(false, true)
        }
    }
}
