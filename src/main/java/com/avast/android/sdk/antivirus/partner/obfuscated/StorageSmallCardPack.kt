/*
 * Fills the small storage card's views through the DSL coder each time it packs. The used size is
 * clamped to at least zero and gives the state text. It also gives a whole-number percentage,
 * shown as text and as progress out of 100. onPack returns true in every case.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder

/**
 * The small storage card: the share of the phone's storage in use and the used size.
 */
class StorageSmallCardPack(private val context: Context) : BaseDataPack() {

    override fun onPack(coder: DSLCoder): Boolean {
        val usedSpace = StorageCardManager.getUsedSize(context).coerceAtLeast(0L)
        // Truncated, not rounded: a ratio of 0.456 becomes 45.
        val progress = (StorageCardManager.getUsageRatio(context, usedSpace) * 100).toInt()
        coder.setTextViewText("storage_tv_used_percent", progress.toString())
        coder.setTextViewText("storage_tv_state", StorageCardManager.getUsedSizeText(context, usedSpace))
        coder.setProgress("storage_progress", progress)
        coder.setProgressMax("storage_progress", 100)
        return true
    }
}
