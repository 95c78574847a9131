/*
 * Provides a dismissible battery-management card entry that opens the power manager screen of the
 * battery package. isAvailable checks that some activity resolves that intent. execute posts a
 * text state and sets isExpanded from the red-point flag for this card's order, 12. launch clears
 * that red point and reports the click with the isExpanded value read earlier. reportClick does
 * nothing while isRefreshNeeded is false; otherwise it marks the card shown and starts the
 * activity, logging instead of throwing when no activity is found.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.redpoint.RedPointManager

class BatteryInfoEntry : CleanCardItem() {
    override fun isAvailable(context: Context?): Boolean {
        return PackageUtils.hasActivityForIntent(BaseApplication.appContext, Intent("com.oplus.action.powermanager").apply {
            setPackage("com.oplus.battery")
        }).apply {
            PhoneManagerLog.info(TAG, "[isShow] Available = $this")
        }
    }

    override fun hasExtraAction(): Boolean {
        return true
    }

    override fun execute(context: Context?) {
        // With a null context nothing is loaded, and isExpanded keeps its previous value.
        if (context == null) {
            return
        }
        (stateHolder.value ?: TextStyle()).apply {
            titleRes = R.color.common_grey_text_color
            target = context.getString(R.string.battery_info_target)
        }.run {
            stateHolder.postValue(this)
        }
        isExpanded = RedPointManager.hasRedPointByType(getOrder())
        PhoneManagerLog.info(TAG, "loadContentInfo isExpanded = $isExpanded")
    }

    override fun launch(context: Context) {
        // Uses getOrder() as the red-point type, so this clears the same flag that execute reads
        // into isExpanded.
        RedPointManager.resetResultAsync(getOrder(), false)
        StatisticsReporter.reportClickWithRedPoint(context, getKey(), isExpanded, false)
    }

    override fun isDismissible(): Boolean {
        return true
    }

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.info(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()
        try {
            val intent = Intent("com.oplus.action.powermanager")
            intent.setPackage("com.oplus.battery")
            intent.putExtra("from", 1)
            AppControlIntents.startActivity(context, intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.warn(TAG, e.toString())
        }
    }

    override fun getOrder(): Int {
        return 12
    }

    override fun getType(): Int {
        // Returns a drawable resource that switches to the loading icon while isLoading is true.
        return if (isLoading) R.drawable.main_entry_battery_icon_loading else R.drawable.main_entry_battery_icon
    }

    override fun getKey(): String {
        return KEY
    }

    override fun getTitle(): String {
        return BaseApplication.appContext.getString(R.string.battery_info_title)
    }

    companion object {
        private const val KEY = "ENTRY_battery_management"
        private const val TAG = "BatteryInfo"
    }
}
