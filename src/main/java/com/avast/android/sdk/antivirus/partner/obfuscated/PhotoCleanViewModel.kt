/*
 * Holds photo clean screen state: an integer progress, groups of photo items and a LiveData of
 * path strings. The groups list is wrapped by Collections.synchronizedList, which locks single
 * calls, but iterating over it needs the list's own lock.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import java.util.Collections

class PhotoCleanViewModel : ViewModel() {
    var progress = 0

    val photoGroups = Collections.synchronizedList(arrayListOf<List<PhotoItemInfo>>())

    val paths = MutableLiveData<String>()
}
