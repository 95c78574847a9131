package com.avast.android.sdk.antivirus.partner.obfuscated

object DefaultTrashIds : IdListSource() {
    /**
     * A fixed list, returned in this order and not sorted.
     */
    override fun getIds(): List<Int> {
        return listOf(3, 8, 2, 4)
    }
}
