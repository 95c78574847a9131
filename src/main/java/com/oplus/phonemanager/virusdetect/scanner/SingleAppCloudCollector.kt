package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the latest cloud-scan event for completion callback emission.
 *
 *  * **Responsibilities**:
 *
 * Store only the latest cloud event during single-app collection.
 *
 * @param cloudResult the cloud result box
 */
internal class SingleAppCloudCollector(private val cloudResult: Ref.ObjectRef<ScanEvent?>) : FlowCollector<ScanEvent> {
    override suspend fun emit(value: ScanEvent) {
        val element = value
        // Each emission overwrites the previous one, so only the last event reaches the completion
        // callback.
        cloudResult.element = element
    }
}
