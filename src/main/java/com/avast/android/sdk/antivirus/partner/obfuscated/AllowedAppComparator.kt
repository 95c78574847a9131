package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import java.text.Collator

/**
 * Orders the apps that may join the cache clean's allow list by their labels, as the user reads
 * them (a twin app, "_multi", by its original's label).
 */
class AllowedAppComparator : Comparator<AllowedApp2> {
    private val collator = Collator.getInstance()

    override fun compare(first: AllowedApp2, second: AllowedApp2): Int =
        collator.compare(label(first), label(second))

    private fun label(app: AllowedApp2): String =
        AppLabels.getAppLabel(BaseApplication.appContext, app.packageName.removeSuffix("_multi"))
}
