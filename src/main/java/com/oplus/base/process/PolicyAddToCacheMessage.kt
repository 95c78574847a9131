/*
 * Builds a log message, only when invoke is called, naming the action being added to the cache.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PolicyAddToCacheMessage(private val action: String) : ResultSupplier<String?> {
    override fun invoke(): String? {
        return "add to cache: $action"
    }
}
