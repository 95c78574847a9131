package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion

/**
 * Builds the first-party scan flow branch.
 *
 *  * **Responsibilities**:
 *
 *
 * Merges the first-party scan flow into the outer collector chain.
 *
 *
 * @param oplusScanFlow the first-party scan flow
 * @param scanner the owner scanner
 */
internal suspend fun FlowCollector<ScanEvent>.scanFilesFirstPartyFlow(
    oplusScanFlow: Flow<ScanEvent>,
    scanner: ComposeScanner
) {
    // onCompletion runs whether the flow ends normally, fails or is cancelled; cause is null only
    // after a normal end.
    oplusScanFlow
        .onCompletion { cause ->
            scanFilesFirstPartyOnCompletion(this, cause)
        }
        .collect(ScanFilesFirstPartyCollector(this, scanner))
}
