/*
 * ViewModel holding one MutableLiveData string that survives configuration changes along with it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class StringResultViewModel : ViewModel() {
    val resultLiveData: MutableLiveData<String> = MutableLiveData()
}
