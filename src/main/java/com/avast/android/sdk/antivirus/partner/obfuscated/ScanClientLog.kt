package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The log of the SDK's scan client (reputation queries, file submits, the app's own package).
 */
object ScanClientLog {
    val logger = ScanLog(AlfLogger("AvSdkScan"))

    class ScanLog(private val log: AlfLogger) {
        fun d(message: String) = log.debug("%s", message)

        fun e(throwable: Throwable, message: String) = log.errorWithCause(throwable, "%s", message)
    }
}
