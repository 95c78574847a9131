package com.oplus.phonemanager.virusdetect.viewmodel

import androidx.lifecycle.MutableLiveData
/**
 * Provider for scannedCount.
 */
internal object ScannedCountProvider : () -> MutableLiveData<Int> {
    /**
     * Each call creates a fresh MutableLiveData whose count starts at 0.
     */
    override operator fun invoke(): MutableLiveData<Int> = MutableLiveData(0)
}
