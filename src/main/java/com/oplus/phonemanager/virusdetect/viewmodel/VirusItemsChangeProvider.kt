package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3

/**
 * Provider for items change.
 */
internal object VirusItemsChangeProvider : () -> hw3<Boolean> {
    /**
     * Each call returns a new hw3 that starts as false.
     */
    override operator fun invoke(): hw3<Boolean> {
        return hw3(false)
    }
}
