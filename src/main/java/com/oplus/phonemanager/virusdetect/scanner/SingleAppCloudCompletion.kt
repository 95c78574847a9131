package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlin.jvm.internal.Ref

/**
 * Finalizes the single-app cloud branch after the cloud flow completes.
 *
 *  * **Responsibilities**:
 *
 * Forward the last cloud-scan reactive event through cloudCallback after stream completion.
 *
 * @param callback the host callback bundle
 * @param cloudResult the cached last cloud event
 */
internal suspend fun singleAppCloudCompletion(
    callback: ComposeScanner.ScanCallbackData,
    cloudResult: Ref.ObjectRef<ScanEvent?>
) {
    // Delivers only the last stored event. If nothing was collected, the callback gets the box's
    // initial value.
    callback.cloudCallback.invoke(cloudResult.element)
}
