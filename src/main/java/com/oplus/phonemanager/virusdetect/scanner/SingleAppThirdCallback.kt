package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.x15
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.collections.d0
import kotlin.jvm.internal.Ref

class SingleAppThirdCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, private val thirdResult: Ref.ObjectRef<ScanResult?>,
                             private val config: x15,
                             private val pkgName: String) :
    Function1<h25?, Unit> {
    companion object {
        private const val TAG = "VirusScanManagerImpl"
    }

    override fun invoke(h: h25?) {
        w44.c(TAG, "thirdCallBack")
        if (impl.isCanceledOf) {
            return
        }
        if (scanId != impl.scanIdOf) {
            return
        }
        // onScanFinish fires before the branch on config.g(), so it is also called on the
        // onScanCompleted path.
        impl.scanProcessListenerOf.onScanFinish()
        // The ref is overwritten even with null, so a result from an earlier callback does not
        // reach the cloud fallback.
        thirdResult.element = h?.a()
        if (!config.g()) {
            w44.c(TAG, "scanSingle App offlineScan")
            if (FeatureOption.isAllExpRegionEnabled()) {
                // Only a non-null result is collected, but the sync and the offline scan still run
                // when it is null.
                thirdResult.element?.let {
                    CloudScanManager.getInstance().collectThirdPartyScanResult(
                        it, true
                    )
                }
                CloudScanManager.getInstance().syncThirdPartyScanResult()
                // On this branch the listener is passed to the offline scan and onResult is not
                // called here.
                CloudVirusScanner.offlineScan(
                    d0.d(pkgName),
                    impl.scanProcessListenerOf, impl.toEntityListOf(thirdResult.element)
                )
            } else {
                // h?.a() gives the same value that was just stored in thirdResult.element.
                impl.scanProcessListenerOf.onResult(impl.toEntityListOf(h?.a()))
            }
        } else {
            impl.scanProcessListenerOf.onScanCompleted(pause = false, singleApk = true)
        }
    }
}
