package com.oplus.phonemanager.common.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3
import com.avast.android.sdk.antivirus.partner.obfuscated.jg6

open class EntryInfoViewModel : jg6() {

    companion object

    /*loading*/
    val loading: hw3<Boolean> = hw3(false)

    /**
     * Created on first access and given no initial value, unlike loading, finished and clearing.
     */
    val oneKeyOptSummary: hw3<Int> by lazy {
        hw3()
    }

    val clearSummary: hw3<Boolean> by lazy {
        hw3()
    }

    val clearSummaryUsedSize: hw3<LongArray> by lazy {
        hw3()
    }

    val grayProductSummary: hw3<Boolean> by lazy {
        hw3()
    }

    val virusSummary: hw3<Boolean> by lazy {
        hw3()
    }

    val selectEntryUniqueId: hw3<Int> by lazy {
        hw3()
    }

    val pausedEntryUniqueId: hw3<Int> by lazy {
        hw3()
    }

    val toolKitShow: hw3<Boolean> by lazy {
        hw3()
    }

    /*finished*/
    val finished: hw3<Boolean> = hw3(false)

    val startOneKeyOpt : hw3<Boolean> by lazy {
        hw3()
    }

    /*clearing*/
    val clearing: hw3<Boolean> = hw3(false)

    /**
     * Starts at -1, the only lazily created holder given an initial value.
     */
    val appEntryLastUpdateSize: hw3<Int> by lazy {
        hw3(-1)
    }

    open fun n() {}

}
