package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.MutableLiveData

public object ScanningTextHolder {
    /**
     * One shared value for the whole process.
     */
    val scanningText = MutableLiveData<String>()
}
