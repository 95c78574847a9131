package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the latest cloud-scan event for completion callback emission.
 *
 *  * **Responsibilities**:
 *
 * Store only the latest cloud event during single-file collection.
 *
 * @param cloudResult the cloud result box
 */
internal class SingleFileCloudCollector(private val cloudResult: Ref.ObjectRef<ScanEvent?>) : FlowCollector<ScanEvent> {
    override suspend fun emit(value: ScanEvent) {
        val element = value
        // Each emission replaces the previous one, so the completion step sees only the final
        // event.
        cloudResult.element = element
    }
}
