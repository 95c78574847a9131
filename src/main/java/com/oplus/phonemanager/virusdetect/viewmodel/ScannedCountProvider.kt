package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3

/**
 * Provider for scannedCount.
 */
internal object ScannedCountProvider : () -> hw3<Int> {
    /**
     * Each call creates a fresh hw3 whose count starts at 0.
     */
    override operator fun invoke(): hw3<Int> = hw3(0)
}
