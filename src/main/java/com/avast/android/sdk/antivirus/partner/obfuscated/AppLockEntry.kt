/*
 * Decides at availability time which of two safe-center activities exists and remembers it. A
 * click then opens that activity. isAvailable must run before reportClick, or the click opens
 * nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R

/**
 * Entry for the app lock's list of protected apps in the security center: the current screen,
 * else the legacy one; shown only when one of them resolves.
 */
class AppLockEntry : CleanCardItem() {
    private var lockIntent: Intent? = null

    override fun getKey(): String = "ENTRY_app_lock"

    override fun getTitle(): String = AppContext.context.getString(R.string.app_lock_title)

    override fun getType(): Int = R.drawable.ic_entry_app_lock

    override fun getOrder(): Int = 19

    override fun isAvailable(context: Context?): Boolean {
        context ?: return false
        // The first intent that resolves wins, so the current screen is preferred over the legacy
        // one when both exist.
        lockIntent = listOf(
            Intent("com.oplus.safe.action.APP_PROTECT_LIST_ACTIVITY").setPackage("com.oplus.safecenter"),
            Intent("com.oppo.safe.action.APP_PROTECT_LIST_ACTIVITY").setPackage("com.coloros.safecenter")
        ).firstOrNull { PackageUtils.hasActivityForIntent(context, it) }
        return lockIntent != null
    }

    /**
     * The work is done in reportClick, not here.
     */
    override fun execute(context: Context?) {}

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("AppLockEntry", "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        // A copy is started so the flag is not added to the cached intent again on every click.
        val intent = lockIntent ?: return
        AppControlIntents.startActivity(context, Intent(intent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
