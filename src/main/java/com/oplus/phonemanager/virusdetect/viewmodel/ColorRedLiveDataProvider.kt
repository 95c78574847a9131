package com.oplus.phonemanager.virusdetect.viewmodel

import androidx.lifecycle.MutableLiveData
/**
 * Provider for colorRedLiveData initialization.
 */
internal object ColorRedLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * Each call gives a new MutableLiveData holding false. Instances are never shared.
     */
    override operator fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData(false)
    }
}
