/*
 * Logs that the first-party file scan flow has completed; neither the collector nor the completion
 * cause is used.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal suspend fun scanFilesFirstPartyOnCompletion(
    it: FlowCollector<ScanEvent>,
    cause: Throwable?
) {
    PhoneManagerLog.debug("ComposeScanner", "scanFiles firstPartyScanFlow onCompletion")
}
