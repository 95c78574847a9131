/*
 * Backs a home-screen entry card for automatic-lock settings, shown only outside China-only
 * builds. isAvailable checks whether a Google Play services auto-lock settings activity resolves
 * and stores the matching action in enableAction. reportClick later builds its intent from that
 * stored action. When no action was stored, reportClick falls back to a safecenter
 * theft-protection action, so the target it opens depends on isAvailable having run first.
 * getOrder and getKey identify the card among the other entries.
 */
package com.oplus.phonemanager.newrequest.entry.entryinfo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolItem.ToolAction
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class OLockInfo : CleanCardItem() {

    companion object {
        private const val TAG = "OLockInfo"
    }

    private var enableAction: ToolAction? = null

    /**
     * Returns the first action whose intent, limited to its package, resolves to an activity. It
     * returns null when none resolve, when there is no package manager, or when anything is
     * thrown, in which case the error is logged.
     */
    private fun findEnableAction(vararg actions: ToolAction): ToolAction? {
        try {
            val pm: PackageManager = BaseApplication.appContext.packageManager ?: return null
            for (action in actions) {
                if (Intent(action.actionName).apply { `package` = action.packageName }
                        .resolveActivity(pm) != null) {
                    return action
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "findEnableAction error : ${e.message}")
        }
        return null
    }

    override fun getType(): Int {
        return R.drawable.ic_o_lock
    }

    override fun getTitle(): String {
        return BaseApplication.appContext.getString(R.string.o_lock_title)
    }

    override fun isAvailable(context: Context?): Boolean {
        if (!FeatureOption.isAllExpRegion()) {
            return false
        }
        enableAction = findEnableAction(
            ToolAction(
                "com.google.android.gms",
                "com.google.android.gms.personalsafety.settings.AUTO_LOCK_SETTINGS"
            )
        )
        val enable = enableAction != null
        // Here "installed" only means a non-null context that AppManagerUtils does not report as
        // restricted; the card needs both this and a resolved action.
        val installed = context != null && !AppManagerUtils.isRestricted(context)
        PhoneManagerLog.debug(TAG, "[isEnable] enable = $enable")

        return enable && installed
    }

    override fun execute(context: Context?) {

    }

    override fun getOrder(): Int {
        return 27
    }

    override fun reportClick(context: Context?) {
        // A false isRefreshNeeded is treated as a repeated click arriving too quickly, and the
        // click is ignored.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug(TAG, "[entry] return because of click too quick!")
            return;
        }
        if (context == null) {
            return;
        }
        markShown()
        super.reportClick(context)

        // A null enableAction, either because isAvailable has not run or because nothing resolved,
        // selects the safecenter action below.
        val intent = enableAction?.let {
            Intent(it.actionName).apply {
                `package` = it.packageName
            }
        } ?: Intent("oplus.intent.action.olock.OPLUS_THEFT_PROTECTION_SETTINGS").apply {
            `package` = "com.oplus.safecenter"
        }

        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppControlIntents.startActivity(context, intent)
    }

    override fun getKey(): String {
        return "ENTRY_olock_protect";
    }
}
