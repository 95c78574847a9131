package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.ad.MarketAdOptedResultPreference
import com.oplus.phonemanager.examination.preference.AutoMultiOptimizePreference
import com.oplus.phonemanager.examination.preference.AutoNormalOptimizePreference
import com.oplus.phonemanager.examination.preference.ManualLaunchOptimizePreference
import com.oplus.phonemanager.examination.preference.ManualSwitchOptimizePreference
import com.oplus.phonemanager.examination.preference.ResultPreference

/**
 * Builds the row of the one-key optimisation result page for one scan result, by its kind: a
 * group lists its items, an item optimised by the app shows its title, a switch or a page to open
 * gets its button, a market ad its ad slot. Kinds without a row give null.
 */
object OptimizeResultRowFactory {

    @JvmStatic
    fun create(context: Context, item: ItemModel): ResultPreference? = when (item) {
        is PreferenceItem -> AutoMultiOptimizePreference(context, item)
        is AutoOptimizedItem -> AutoNormalOptimizePreference(context, item)
        is SwitchFeature -> ManualSwitchOptimizePreference(context, item)
        is IntentBasedTask -> ManualLaunchOptimizePreference(context, item)
        else -> if (item.scanType == 12) MarketAdOptedResultPreference(context, item) else null
    }
}
