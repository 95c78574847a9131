package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3

/**
 * Provider for colorRedLiveData initialization.
 */
internal object ColorRedLiveDataProvider : () -> hw3<Boolean> {
    /**
     * Each call gives a new hw3 holding false. Instances are never shared.
     */
    override operator fun invoke(): hw3<Boolean> {
        return hw3(false)
    }
}
