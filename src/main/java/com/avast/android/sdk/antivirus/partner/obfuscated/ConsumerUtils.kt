package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.core.util.Consumer

object ConsumerUtils {
    /**
     * Passes [failureInfo] to [consumer] and logs, instead of propagating, anything the consumer throws.
     */
    @JvmStatic
    fun acceptSafely(
        consumer: Consumer<WorkerFailureInfo>,
        failureInfo: WorkerFailureInfo,
        tag: String
    ) {
        // Catches Throwable, so even Errors thrown by the consumer stop here and never reach the
        // caller.
        try {
            consumer.accept(failureInfo)
        } catch (e: Throwable) {
            LogManager.getLogger().error(tag, "Exception handler threw an exception", e)
        }
    }
}
