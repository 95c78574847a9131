/*
 * Holds one method entry of a dex class, plus its decoded code item.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class EncodedMethod(
    var methodIdxDiff: Int = 0,
    var accessFlags: Int = 0,
    var codeOff: Int = 0
) {
    var codeItem: CodeItem? = null
    var methodId: Int = 0
    var codingText: String = ""
    
    /**
     * Returns only codingText, which stays empty until a caller sets it.
     */
    override fun toString(): String {
        return codingText
    }
}
