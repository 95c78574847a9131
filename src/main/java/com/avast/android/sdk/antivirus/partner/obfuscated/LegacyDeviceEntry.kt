package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * The entry that the list adds only on legacy devices. This phone is none
 * ([FeatureOption.isLegacyDeviceFlag]), and no legacy screen is present, so it is never offered.
 */
class LegacyDeviceEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_legacy_device"

    override fun getTitle(): String = ""

    override fun getType(): Int = 0

    override fun getOrder(): Int = 22

    override fun isAvailable(context: Context?): Boolean = false

    override fun execute(context: Context?) {}
}
