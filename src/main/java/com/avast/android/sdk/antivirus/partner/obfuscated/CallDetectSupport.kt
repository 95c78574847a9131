package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R

/**
 * Entry for harassment interception: the phone's screen of blocked numbers and calls. Supported
 * where that screen resolves.
 */
class CallDetectSupport : CleanCardItem() {
    private val blockIntent = Intent("android.telecom.action.MANAGE_BLOCKED_NUMBERS")

    override fun getKey(): String = "ENTRY_call_detect"

    override fun getTitle(): String = AppContext.context.getString(R.string.call_detect_title)

    override fun getType(): Int = R.drawable.ic_entry_call_detect

    override fun getOrder(): Int = 24

    fun isSupported(context: Context?): Boolean =
        context != null && PackageUtils.hasActivityForIntent(context, blockIntent)

    /** No holiday rule is configured on this phone, so it never hides the voice-call entries. */
    fun isHoliday(context: Context?): Boolean = false

    override fun isAvailable(context: Context?): Boolean = isSupported(context)

    override fun execute(context: Context?) {}

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("CallDetectSupport", "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        AppControlIntents.startActivity(context, Intent(blockIntent))
    }
}
