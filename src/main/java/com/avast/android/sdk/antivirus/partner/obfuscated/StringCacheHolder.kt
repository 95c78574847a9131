package com.avast.android.sdk.antivirus.partner.obfuscated

public object StringCacheHolder {
    /**
     * One shared value for the whole process.
     */
    val cache = ObservableValue<String>()
}
