package com.avast.android.sdk.antivirus.partner.obfuscated

class PathViewModel : ScopedViewModel() {
    val paths = ObservableValue<String>()
    var selectedIndex = -1
    /**
     * Reading lastPath before its first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var lastPath: String
}
