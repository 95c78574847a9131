package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

class TrashInfoViewModel : ViewModel() {

    private val trashList: MutableLiveData<ArrayList<SdkTrashInfo>> = MutableLiveData()

    /** Called from a background thread as well, so the list is posted to the main thread. */
    fun updateTrashList(list: ArrayList<SdkTrashInfo>) {
        // Lists of zero or one entry are published as given; longer lists are sorted in place, so
        // the caller's list is reordered.
        if (list.size > 1) {
            list.sortWith(SizeDescendingComparator())
        }
        trashList.postValue(list)
    }

    fun getTrashList(): MutableLiveData<ArrayList<SdkTrashInfo>> {
        return trashList
    }

    // Orders the largest trash entries first
    private class SizeDescendingComparator : Comparator<SdkTrashInfo> {

        override fun compare(info1: SdkTrashInfo, info2: SdkTrashInfo): Int {
            // A positive difference means info1 is larger and sorts first; equal sizes return 0,
            // and the stable sort keeps their order.
            val sizeDiff: Long = info1.mSize - info2.mSize
            return if (sizeDiff > 0) {
                -1
            } else {
                if (sizeDiff < 0) 1 else 0
            }
        }
    }

}
