/*
 * Field index delta and access flags, compared by these two alone; toString returns codingText
 * instead.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

data class EncodedField(
    var fieldIdxDiff: Int = 0,
    var accessFlags: Int = 0
) {
    var codingText: String = ""
    var fieldId = 0

    override fun toString(): String {
        return codingText
    }
}
