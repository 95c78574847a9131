/*
 * Provides a card entry that opens a data or WLAN usage screen. isAvailable checks the context and
 * owner state and then calls resolveTarget, which picks an action and the first package with a
 * matching activity and stores both in fields. reportClick later launches that stored action, so
 * it needs an earlier successful isAvailable call. execute posts an updated title to stateHolder
 * only when the title differs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class DataUsageShortcutEntry : com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem() {
    private var targetPackage: String = ""
    private var targetAction: String = ""

    override fun getKey(): String = "Entry_data"

    override fun getTitle(): String {
        return BaseApplication.getAppContext().getString(R.string.usage_mode_of_entry_data)
    }

    override fun getType(): Int {
        return if (isLoading) R.drawable.pm_icon_unfold_animation else R.drawable.pm_icon_unfold_loading
    }

    override fun getOrder(): Int = 9

    private fun resolveTarget(context: Context): Boolean {
        // The WLAN usage screen is chosen only on a tablet with neither data capability nor the
        // telephony feature; every other device gets the data usage settings action.
        val action = if (FeatureOption.isTablet() && !AppManagerUtils.isDataCapable(context) && !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            "oplus.intent.action.simsettings.WLAN_USAGE_LIST"
        } else {
            "oplus.datausage.settings.DATA_USAGE_SETTINGS"
        }

        // Prefer the traffic monitor app
        if (PackageUtils.hasActivityForIntent(context, Intent(action).setPackage("com.oplus.trafficmonitor"))) {
            targetPackage = "com.oplus.trafficmonitor"
            targetAction = action
            return true
        }

        // When this option is set, the SIM settings package is never tried.
        if (FeatureOption.isSimSettingsFallbackDisabled()) return false

        // Fall back to the SIM settings app
        if (PackageUtils.hasActivityForIntent(context, Intent(action).setPackage("com.oplus.simsettings"))) {
            targetPackage = "com.oplus.simsettings"
            targetAction = action
            return true
        }

        return false
    }

    override fun isAvailable(context: Context?): Boolean {
        if (context == null) return false
        // Returning early here skips resolveTarget, so the target fields are not updated.
        if (!FeatureChecker.isOwner()) return false
        return resolveTarget(context)
    }

    override fun execute(context: Context?) {
        if (context == null) return

        val bp = stateHolder.value
        if (bp != null) {
            val appCtx = BaseApplication.getAppContext()
            val dataTitle = appCtx.getString(R.string.pm_title_data)
            // Posting only on a change avoids sending an unchanged value again.
            if (dataTitle != bp.target) {
                bp.target = dataTitle
                bp.titleRes = R.color.color_image_tip_text
                stateHolder.postValue(bp)
            }
        }
    }

    /**
     * Action comes first, package second; both are empty strings until resolveTarget has
     * succeeded.
     */
    fun getTargetPair(): Pair<String, String> = Pair(targetAction, targetPackage)

    override fun reportClick(context: Context) {
        super.reportClick(context)
        if (!isRefreshNeeded()) {
            PhoneManagerLog.debug("DataShortcutEntryInfo", "entry return because of click too quick!")
            return
        }

        // The entry is marked shown before the target check, so it is marked even when the launch
        // below is skipped.
        this.markShown()

        if (targetPackage.length == 0 || targetAction.length == 0) {
            PhoneManagerLog.debug("DataShortcutEntryInfo", "actionName or pkgname null")
            return
        }

        val intent = Intent(targetAction)
        // Assigning flags replaces any others with FLAG_ACTIVITY_CLEAR_TOP alone.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        AppControlIntents.startActivity(context, intent)
    }

    companion object
}
