/*
 * Defines the photo clean card on the main page. It is a dismissible, always available entry at
 * order 17, and execute does nothing. A click opens the photo clear activity and updates the
 * shared entry view model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

class PhotoCleanEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_photo_clean"
    override fun getType(): Int = R.drawable.ic_photo_clean
    override fun getTitle(): String = BaseApplication.appContext.getString(R.string.photo_clean_title)
    override fun getOrder(): Int = 17

    override fun isDismissible(): Boolean = true

    override fun isAvailable(context: Context): Boolean = true

    override fun execute(context: Context) {
    }

    override fun reportClick(context: Context) {
        // Clicks are dropped while isRefreshNeeded is false. Otherwise the super call and
        // markShown run before the launch, so they take effect even if the launch fails.
        if (!isRefreshNeeded()) {
            PhoneManagerLog.info("PhotoCleanInfo", "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        this.markShown()
        try {
            val intent = Intent("oplus.intent.action.PHOTO_CLEAR_ACTIVITY").apply {
                if (isEnabled) {
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }
                putExtra("from", "main_page")
                // Sets an explicit component in this app's own package, so the action string alone
                // does not choose the target.
                component = ComponentName(context, "com.oplus.phonemanager.clear.photoclear.PhotoClearActivity")
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error("PhotoCleanInfo", e.toString())
        }
        val entryVm = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        if (entryVm != null) {
            // Selects this card by its order, 17. The paused id is cleared to 0 only when it
            // equals 17, so another card's paused id is left alone.
            entryVm.selectEntryUniqueId.value = order
            if (entryVm.pausedEntryUniqueId.value == order) {
                entryVm.pausedEntryUniqueId.value = 0
            }
        }
    }

    companion object
}
