package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.jvm.internal.Ref

class SingleApkThirdCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, val config: ScanConfig, val thirdResult: Ref.ObjectRef<ScanResult?>) :
    Function1<ScanEvent?, Unit> {

    override fun invoke(h: ScanEvent?) {
        if (impl.isCanceled) {
            return
        }
        // Callbacks for any other scan id are dropped without reporting anything.
        if (scanId == impl.scanId) {
            impl.scanProcessListener.onSdcardThirdPartyScanFinished()
            // Results are only reported when config.useCloudScan is false; otherwise the scan is completed
            // without results.
            if (!config.useCloudScan) {
                val result = h?.result
                if (result == null) {
                    // A null result still reports an empty list, so the listener always gets a
                    // callback on this branch.
                    impl.scanProcessListener.onSdcardScanFinished(ArrayList())
                } else {
                    // The result is kept in thirdResult because the cloud callbacks fall back to
                    // this ref when h.result is null.
                    thirdResult.element = result
                    impl.scanProcessListener.onSdcardScanFinished(impl.toEntityList(result))
                }
            } else {
                impl.scanProcessListener.onCloudScanStarted(false, false)
            }
        }
    }
}
