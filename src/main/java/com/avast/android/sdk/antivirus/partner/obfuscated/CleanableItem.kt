package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.compressanddedup.model.ItemStatus

/**
 * Subclasses supply label and byte size; other members default to enabled, unselected, sort order
 * 0, error code -1.
 */
abstract class CleanableItem {
    abstract fun getLabel(): String
    abstract fun getSizeBytes(): Long
    open val size: Long
        get() = getSizeBytes()
    var isSelected: Boolean = false
    var isCompressed: Boolean = false
    open val time: Long
        get() = 0
    /** The app an item stands for, whose icon its row shows; "" for items that are no app. */
    open val packageName: String
        get() = ""
    var enabled: Boolean = true
    var status: ItemStatus = ItemStatus.ENABLE

    open fun newToken(number: Int): Any = Any()

    open fun getSortOrder(): Int = 0
    open fun getItemType(): Int = 1
    open fun getErrorCode(): Int = -1
    open fun getSummary(): String = ""
    open fun getDetail(): String = ""
}
