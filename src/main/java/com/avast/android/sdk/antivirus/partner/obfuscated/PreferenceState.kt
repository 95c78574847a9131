/*
 * Mutable holder of an index, name and label whose isReady is true only after setVisible(true)
 * while name is non-empty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class PreferenceState {

    var index: Int = 0

    var name: String = ""

    var label: String = ""

    private var visible: Boolean = false

    fun setVisible(shouldShow: Boolean) {
        visible = shouldShow
    }

    val isReady: Boolean get() = visible && name.length > 0

    companion object {
    }
}
