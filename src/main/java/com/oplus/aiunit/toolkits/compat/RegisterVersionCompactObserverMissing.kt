/*
 * A private function object that logs under the VersionCompactManager tag that the register
 * observer is null.
 */
package com.oplus.aiunit.toolkits.compat

import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitProgress

private object RegisterVersionCompactObserverMissing : () -> Unit {
    override fun invoke() {
        SubmitProgress.log("VersionCompactManager", "registerVersionCompact observer is null")
    }
}
