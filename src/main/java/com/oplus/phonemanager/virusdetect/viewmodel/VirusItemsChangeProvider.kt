package com.oplus.phonemanager.virusdetect.viewmodel

import androidx.lifecycle.MutableLiveData
/**
 * Provider for items change.
 */
internal object VirusItemsChangeProvider : () -> MutableLiveData<Boolean> {
    /**
     * Each call returns a new MutableLiveData that starts as false.
     */
    override operator fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData(false)
    }
}
