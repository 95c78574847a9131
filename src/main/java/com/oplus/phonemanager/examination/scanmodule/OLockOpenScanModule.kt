/*
 * Offers an examination item that opens the OLock call-lock screen in com.oplus.safecenter. The
 * item is shown only when AppManagerUtils reports OLock support and isOLockOn returns false. The
 * module caches the support check in cachedOLockEnabled and uses it in initInfo to enable itself,
 * and in shouldShowScanModule to fill an OLockOpenScanResult. That result keeps the same two flags
 * as fields; its isEnabled combines them, and its own scan re-reads them without the cache.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class OLockOpenScanModule : ScanModule() {
    override fun initInfo(info: RetryConfig) {
        info.priority = 0
        // Uses the application context because initInfo gets none; the call also fills the cache.
        info.enabled = isOLockEnabled(BaseApplication.appContext)
        info.timeout = 27
    }

    override fun getItemGroup(): Int {
        return 10
    }

    /**
     * Null until the first isOLockEnabled call. After that the module never re-reads support.
     */
    private var cachedOLockEnabled: Boolean? = null

    private fun isOLockEnabled(context: Context): Boolean {
        // A false result is cached too, since only null triggers a new query.
        return cachedOLockEnabled ?: AppManagerUtils.isOLockSupported(context).also { cachedOLockEnabled = it }
    }

    private fun shouldShowScanModule(
        context: Context?,
        oLockOpenScanResult: OLockOpenScanResult
    ): Boolean {
        // With a null context the result keeps its defaults, olockOpened false and olockDismissed
        // true, so the answer is false.
        context?.run {
            oLockOpenScanResult.setOlockOpened(isOLockEnabled(this))
            if (oLockOpenScanResult.getOlockOpened()) {
                // isOLockOn is queried only when support is reported.
                oLockOpenScanResult.setOlockDismissed(AppManagerUtils.isOLockOn(this))
            }
        }
        // Example: supported with isOLockOn false gives true; supported with isOLockOn true gives
        // false.
        val ans = oLockOpenScanResult.getOlockOpened() && !oLockOpenScanResult.getOlockDismissed()
        PhoneManagerLog.debug("OLockOpenScanModule", "[shouldShowScanModule] ans: $ans")
        return ans
    }

    override fun scan(context: Context): MutableList<ItemModel> {
        val oLockOpenScanResult = OLockOpenScanResult()
        if (shouldShowScanModule(context, oLockOpenScanResult)) {
            oLockOpenScanResult.setIconRes(2131232250)
            oLockOpenScanResult.setTitle(context.getString(2131887574))
            oLockOpenScanResult.setDescription2(context.getString(R.string.opt_result_manual_button_goto))
            oLockOpenScanResult.setCategory(getItemGroup())
            oLockOpenScanResult.setName(context.getString(2131887573))
            oLockOpenScanResult.setRiskLevel(0)
            return mutableListOf(oLockOpenScanResult)
        }
        // An empty list means no item is shown for this module.
        return arrayListOf()
    }

    /**
     * Nested rather than inner, so it cannot use the module's cached support value.
     */
    class OLockOpenScanResult : IntentBasedTask() {
        private var olockOpened = false

        override fun isEnabled(): Boolean {
            return olockOpened && !olockDismissed
        }

        fun getOlockDismissed(): Boolean {
            return olockDismissed
        }

        fun setOlockDismissed(olockDismissed: Boolean) {
            this.olockDismissed = olockDismissed
        }

        fun getOlockOpened(): Boolean {
            return olockOpened
        }

        fun setOlockOpened(olockOpened: Boolean) {
            this.olockOpened = olockOpened
        }

        /**
         * Starts true, so a fresh result is not enabled until scan or the setters change it.
         */
        private var olockDismissed = true

        override fun getPriority(): Int {
            return 14
        }

        override fun getTypeName(): String {
            return "manual_optimize_goto_open_olock"
        }

        /**
         * Reads AppManagerUtils.isOLockSupported directly, bypassing the module's cache. When OLock is off, olockDismissed
         * keeps its old value, but n() is false anyway.
         */
        override fun scan(context: Context?) {
            context?.run {
                olockOpened = AppManagerUtils.isOLockSupported(this)
                if (olockOpened) {
                    olockDismissed = AppManagerUtils.isOLockOn(this)
                }
            }
        }

        /**
         * Targets the CALL_LOCK action explicitly at package com.oplus.safecenter.
         */
        override fun createIntent(): Intent {
            return Intent().apply {
                action = "oplus.intent.action.olock.CALL_LOCK"
                setPackage("com.oplus.safecenter")
            }
        }
    }

    companion object
}
