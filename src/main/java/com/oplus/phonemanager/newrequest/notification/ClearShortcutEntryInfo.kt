/*
 * Provides the cleaning shortcut for the toolbar notification, which can be dismissed. Its summary
 * shows the advised clear size from StorageCacheHelper once that size reaches a threshold. The
 * threshold is read from this entry's config under the "size" key, with a built-in default. The
 * visible size is formatted and then split into a number and a unit for display.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutPrefs
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeTextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.R
import com.oplus.phonemanager.clear.storage.StorageCacheHelper

internal class ClearShortcutEntryInfo : INotificationShortcutEntryInfo {
    companion object {
        private const val TAG = "ClearShortcutEntryInfo"
    }

    override var entryConfig: BarModuleConfig? = null

    override val key: String
        get() = "entry_clear"

    override val targetComponent: ClickConfig
        get() = ClickConfig("oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager")

    override val titleResId: Int
        get() = R.string.cleaning_shortcutcard_title

    override val isDismissible: Boolean
        get() = true

    override val defaultPriority: Int
        get() = 1

    override fun getSummary(context: Context): PreferenceState {
        return PreferenceState().apply {
            val currentSize = StorageCacheHelper.getAdviceClearSize()
            // The lookup is made per entry under "size". When nothing is configured, the default
            // built from 200 and 1048576L is used.
            val threshold = ShortcutPrefs.getConfigValue(
                this@ClearShortcutEntryInfo,
                "size",
                NumberUtils.multiply(200, 1048576L)
            )
            // The entry is hidden only while the size is strictly below the threshold, so a size
            // equal to the threshold already shows it.
            if (currentSize < threshold) {
                PhoneManagerLog.debugLazy(TAG) {
                    "scanDataForShowing size=$currentSize, threshold=$threshold"
                }
                setVisible(false)
            } else {
                setVisible(true)
                index = 1
                val size = UnitConverter(context).getUnitValue(currentSize)
                // Show number and unit separately when the formatted size can be split
                val sizeParts = SizeTextUtils.splitNumberAndUnit(size!!)
                // If the split fails or yields an empty number, the whole formatted text becomes
                // the name and the label stays empty. A null unit part also becomes an empty
                // label.
                if (sizeParts.first && sizeParts.second.isNotEmpty()) {
                    name = sizeParts.second
                    label = sizeParts.third ?: ""
                } else {
                    name = size
                    label = ""
                }
            }
        }
    }

    override fun getDefaultIcon(context: Context): Drawable? {
        // The !! makes a missing drawable throw instead of returning null.
        return context.getDrawable(R.drawable.ic_phone_manager_toolbar_clear)!!
    }
}
