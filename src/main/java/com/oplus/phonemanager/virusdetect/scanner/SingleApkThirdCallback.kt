package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.x15
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import kotlin.jvm.internal.Ref

class SingleApkThirdCallback(private val impl: VirusScanManagerImpl, private val scanId: Long, val config: x15, val thirdResult: Ref.ObjectRef<ScanResult?>) :
    Function1<h25?, Unit> {

    override fun invoke(h: h25?) {
        if (impl.isCanceledOf) {
            return
        }
        // Callbacks for any other scan id are dropped without reporting anything.
        if (scanId == impl.scanIdOf) {
            impl.scanProcessListenerOf.onScanStart()
            // Results are only reported when config.g() is false; otherwise the scan is completed
            // without results.
            if (!config.g()) {
                val result = h?.a()
                if (result == null) {
                    // A null result still reports an empty list, so the listener always gets a
                    // callback on this branch.
                    impl.scanProcessListenerOf.onResults(ArrayList())
                } else {
                    // The result is kept in thirdResult because the cloud callbacks fall back to
                    // this ref when h.a() is null.
                    thirdResult.element = result
                    impl.scanProcessListenerOf.onResults(impl.toEntityListOf(result))
                }
            } else {
                impl.scanProcessListenerOf.onScanCompleted(pause = false, singleApk = false)
            }
        }
    }
}
