/*
 * Card entry, ordered 27 and dismissible, that opens a security-grade screen served by a separate
 * app-detail package. isAvailable shows the card only when an activity resolves for the SAFE_GRADE
 * action in that package. reportClick launches that same intent after the base class has recorded
 * the click and the entry is marked shown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.common.BaseApplication

class AppSecurityGuardEntry : CleanCardItem() {
    override fun getKey(): String {
        return KEY_APP_SECURITY_GUARD
    }

    override fun getTitle(): String {
        return BaseApplication.appContext.getString(R.string.title_app_security_guard_info)
    }

    override fun getType(): Int {
        return R.mipmap.icon_system_optimize
    }

    override fun getOrder(): Int {
        return 27
    }

    /**
     * The intent is pinned to one package, so another app answering the same action does not make
     * the card appear.
     */
    override fun isAvailable(context: Context?): Boolean {
        val pkg = "com.oplus.appdetail"
        val intent = Intent("appdetail.intent.action.SAFE_GRADE")
        intent.setPackage(pkg)
        val lastAvailable = PackageUtils.hasActivityForIntent(BaseApplication.appContext, intent)
        PhoneManagerLog.debug(TAG, "[isShow] new Available = $lastAvailable")
        return lastAvailable
    }

    /**
     * Left empty because the launch happens in reportClick.
     */
    override fun execute(context: Context?) {}

    override fun isDismissible(): Boolean {
        return true
    }

    override fun reportClick(context: Context) {
        // When the inherited isRefreshNeeded is false the click is dropped entirely: nothing is
        // reported, marked shown or launched.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()
        val intent = Intent("appdetail.intent.action.SAFE_GRADE")
        intent.setPackage("com.oplus.appdetail")
        AppControlIntents.startActivity(context, intent)
    }

    companion object {
        private const val TAG = "AppSecurityGuardInfo"
        const val KEY_APP_SECURITY_GUARD = "ENTRY_app_security_guard"
    }
}
