package com.avast.android.sdk.antivirus.partner.obfuscated

internal class StringResultViewModel : jg6() {
    /**
     * Created once with the view model and, being a val, never replaced.
     */
    val resultLiveData: hw3<String> = hw3()
}
