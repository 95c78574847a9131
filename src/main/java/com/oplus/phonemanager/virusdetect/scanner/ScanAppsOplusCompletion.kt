package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * scanApps 中 Oplus 扫描流的 completion 回调。
 */
internal fun scanAppsOplusCompletion(
    impl: VirusScanManagerImpl,
    currentScanId: Long,
): suspend FlowCollector<ScanEvent>.(Throwable?) -> Unit = {
    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps oplus scan completion, isCanceled=${impl.isCanceled}")
    if (!impl.isCanceled && currentScanId == impl.scanId) {
    }
}
