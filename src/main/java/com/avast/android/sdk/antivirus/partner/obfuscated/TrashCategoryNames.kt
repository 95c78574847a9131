package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

/**
 * The names the cleanup pages give the trash categories of the clean engine (residue 0x02, cache
 * 0x04 and 0x80, ads 0x08, installation packages 0x10, system cache 0x20, system trash 0x40), and
 * the delete advice shown under a trash item.
 */
object TrashCategoryNames {
    private val CATEGORY_IDS = listOf(0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80)

    @JvmStatic
    fun getAllCategoryIds(): List<Int> = CATEGORY_IDS

    /** An unknown type has no name (""). */
    @JvmStatic
    fun getCategoryName(context: Context, type: Int): String = when (type) {
        0x02 -> context.getString(R.string.clear_unloading_residue)
        0x04, 0x80 -> context.getString(R.string.clear_cache_garbage)
        0x08 -> context.getString(R.string.clear_advertising_garbage)
        0x10 -> context.getString(R.string.easy_clear_apk)
        0x20 -> context.getString(R.string.clear_system_caching)
        0x40 -> context.getString(R.string.clear_system_garbage)
        else -> ""
    }

    /** An item advised for deletion may be cleaned at once; any other is to be cleaned with care. */
    @JvmStatic
    fun getTipText(context: Context, item: SdkTrashInfo): String = context.getString(
        if (item.mAdviceDelete) R.string.clear_shortcut_cleaning_title_tip else R.string.clear_careful_cleaning_title_tip
    )

    /** A sub-item of a group carries the same advice as a single item. */
    @JvmStatic
    fun getSubTipText(context: Context, item: SdkTrashInfo): String = getTipText(context, item)
}
