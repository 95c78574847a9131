package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import java.text.Collator

/**
 * Orders the apps that may join the cache clean's allow list by their labels, as the user reads
 * them (a twin app, "_multi", by its original's label).
 */
class AllowedAppComparator : Comparator<ClearAllowedAppEntity> {
    private val collator = Collator.getInstance()

    override fun compare(first: ClearAllowedAppEntity, second: ClearAllowedAppEntity): Int =
        collator.compare(label(first), label(second))

    private fun label(app: ClearAllowedAppEntity): String =
        AppLabels.getAppLabel(BaseApplication.appContext, app.packageName.removeSuffix("_multi"))
}
