/*
 * Supplies the fixed log message that a batch request is being triggered.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal object PolicyTriggerBatchMessage : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "trigger batch request"
    }
}
