/*
 * A stateless factory: each call returns a new live data holding false, so no two callers share
 * one.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import androidx.lifecycle.MutableLiveData
internal object RamDataAutoRefreshedProvider : Function0<MutableLiveData<Boolean>> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData(false)
    }
}
