/*
 * A private function object that logs under the VersionCompactManager tag that the unregister
 * observer is null.
 */
package com.oplus.aiunit.toolkits.compat

import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitProgress

private object UnregisterVersionCompactObserverMissing : () -> Unit {
    override fun invoke() {
        SubmitProgress.log("VersionCompactManager", "unregisterVersionCompact observer is null")
    }
}
