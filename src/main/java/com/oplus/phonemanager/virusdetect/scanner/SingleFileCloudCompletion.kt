package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import kotlin.jvm.internal.Ref

/**
 * Finalizes the single-file cloud branch after the cloud flow completes.
 *
 *  * **Responsibilities**:
 *
 *
 * Emits the terminal cloud callback for the single-file branch.
 *
 *
 * @param callback the host callback bundle
 * @param cloudResult the cloud result box
 * @param config the requested scan config
 * @param path the requested file path
 */
internal suspend fun singleFileCloudCompletion(
    callback: ComposeScanner.ScanCallbackData,
    cloudResult: Ref.ObjectRef<ScanEvent?>,
    config: ScanConfig,
    path: String
) {
    // Logged before the callback, so the entry is written even if the callback throws. The path
    // goes through StringUtils.maskPath.
    PhoneManagerLog.debugLazy("ComposeScanner") { "scanSingleFile cloudScanner complete config=$config, target=${StringUtils.maskPath(path)}, cloud result=${cloudResult.element}" }
    // Delivers only the last stored event. With no emissions, the box's initial value is passed.
    callback.cloudCallback.invoke(cloudResult.element)
}
