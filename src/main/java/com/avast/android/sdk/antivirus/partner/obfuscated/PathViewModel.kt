/*
 * ViewModel state for paths: an observable paths value, selectedIndex starting at -1, and
 * lastPath, which must be set before it is read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class PathViewModel : ViewModel() {
    val paths = MutableLiveData<String>()
    var selectedIndex = -1
    lateinit var lastPath: String
}
