/*
 * Sets the duplicate-file category to a fixed list of four type codes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object DefaultTrashIds : DuplicateFileCategory() {
    override fun getCategoryTypes(): List<Int> {
        return listOf(3, 8, 2, 4)
    }
}
