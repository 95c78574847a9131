/*
 * Reports the cloud result of a single app scan. Events are dropped if the scan was canceled or
 * belongs to another scanId. The cloud finish is signaled before onPackageScanFinished.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.jvm.internal.Ref

class SingleAppCloudCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, private val thirdResult: Ref.ObjectRef<ScanResult?>) :
    Function1<ScanEvent?, Unit> {
    override fun invoke(h: ScanEvent?) {
        if (impl.isCanceled) {
            return
        }
        // The cancel check comes first, so a canceled scan returns even when the ids match.
        if (scanId != impl.scanId) {
            return
        }
        impl.scanProcessListener.onCloudScanFinished(false, true)
        // h.result is used first; the fallback thirdResult.element may also be null.
        impl.scanProcessListener.onPackageScanFinished(impl.toEntityList(h?.result ?: thirdResult.element))
    }
}
