/*
 * Handles the cloud scan event of a single APK scan. Events are dropped if the scan was canceled
 * or the scanId differs. Otherwise it reports the cloud finish, then the SD card result, from the
 * event or else from the stored third-party result.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.jvm.internal.Ref

class SingleApkCloudCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, private val thirdResult: Ref.ObjectRef<ScanResult?>) :
    Function1<ScanEvent?, Unit> {

    override fun invoke(h: ScanEvent?) {
        if (impl.isCanceled) {
            return
        }
        if (impl.scanId != scanId) {
            return
        }
        // The cloud finish is reported before onSdcardScanFinished on both branches below.
        impl.scanProcessListener.onCloudScanFinished(false, false)

        // Fall back to the third-party result when the cloud returned none
        if (h?.result == null) {
            impl.scanProcessListener.onSdcardScanFinished(impl.toEntityList(thirdResult.element))
        } else {
            impl.scanProcessListener.onSdcardScanFinished(impl.toEntityList(h.result))
        }

    }
}
