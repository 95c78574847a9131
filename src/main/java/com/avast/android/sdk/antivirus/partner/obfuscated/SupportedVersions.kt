package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Passes one delay mapping, SpanRange(0, 1) to SpanRange(0, 4), to the base policy.
 */
class SupportedVersions : RescheduleDelayPolicy(mapOf(SpanRange(0, 1) to SpanRange(0, 4))) {
    companion object
}
