package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.notification.setShortcutEntrySwitchOn
import com.oplus.phonemanager.newrequest.notification.initToolbarNotification
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification

/**
 * The settings' shortcut-entry notification menu: index 0 turns the toolbar notification on and
 * shows it, any other index turns it off and takes it away.
 */
object NotificationSwitchHelper {

    @JvmStatic
    fun applySwitch(index: Int, context: Context) {
        val on = index == 0
        setShortcutEntrySwitchOn(context, on)
        if (on) {
            showOrUpdateToolbarNotification(context)
        } else {
            initToolbarNotification(context)
        }
    }
}
