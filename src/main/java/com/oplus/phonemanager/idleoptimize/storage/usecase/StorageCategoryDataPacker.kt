/*
 * Writes a ClearCard into the card widget's DSL data. onPack copies the six card fields, including
 * the category JSON, as custom data under the clear_card group with snake_case keys, and always
 * returns true. The held context is not read by onPack.
 */
package com.oplus.phonemanager.idleoptimize.storage.usecase

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder

class StorageCategoryDataPacker(private var context: Context,
                                private var data: ClearCardData.ClearCard
): BaseDataPack() {

    companion object {
    }

    override fun onPack(coder: DSLCoder): Boolean {
        PhoneManagerLog.debug("StorageCategoryDataPacker", "onPack() called with: data = $data")
        coder.setCustomData("clear_card","used_size",data.usedSize)
        coder.setCustomData("clear_card","total_size",data.totalSize)
        coder.setCustomData("clear_card","clear_size",data.clearSize)
        coder.setCustomData("clear_card","anim_clear_size",data.animClearSize)
        coder.setCustomData("clear_card","clear_state",data.clearState)
        coder.setCustomData("clear_card","storage_category",data.storageCategoryData)
        return true
    }

}
