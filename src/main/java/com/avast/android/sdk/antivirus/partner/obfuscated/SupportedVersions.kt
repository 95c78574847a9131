package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Passes one delay mapping, HourSlot(0, 1) to HourSlot(0, 4), to the base policy.
 */
class SupportedVersions : RescheduleDelayPolicy(mapOf(HourSlot(0, 1) to HourSlot(0, 4))) {
    companion object
}
