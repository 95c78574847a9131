package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.j62
import com.avast.android.sdk.antivirus.partner.obfuscated.w44

/**
 * Completion handler that only logs. The collector and cause are unused.
 */
internal suspend fun scanFilesFirstPartyOnCompletion(
    it: j62<h25>,
    cause: Throwable?
) {
    w44.c("ComposeScanner", "scanFiles firstPartyScanFlow onCompletion")
}
