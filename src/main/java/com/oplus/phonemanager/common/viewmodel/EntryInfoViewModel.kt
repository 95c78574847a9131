package com.oplus.phonemanager.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
open class EntryInfoViewModel : ViewModel() {

    companion object

    /*loading*/
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Created on first access and given no initial value, unlike loading, finished and clearing.
     */
    val oneKeyOptSummary: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    val clearSummary: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val clearSummaryUsedSize: MutableLiveData<LongArray> by lazy {
        MutableLiveData()
    }

    val grayProductSummary: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /** The gray product entry's summary visibility (View.VISIBLE or View.GONE), set by the block page. */
    val summaryVisibility: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    /** The gray product entry's visibility, set by the block page. */
    val entryVisibility: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    val virusSummary: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val selectEntryUniqueId: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    val pausedEntryUniqueId: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    val toolKitShow: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /** Set to -1 when the device's folding mode changes. */
    val foldingModeState: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    /*finished*/
    val finished: MutableLiveData<Boolean> = MutableLiveData(false)

    val startOneKeyOpt : MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /*clearing*/
    val clearing: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Starts at -1, the only lazily created holder given an initial value.
     */
    val appEntryLastUpdateSize: MutableLiveData<Int> by lazy {
        MutableLiveData(-1)
    }

    open fun clearObservers() {}

}
