/*
 * Handles the broadcast sent when the user deletes or swipes away the toolbar notification,
 * telling the two gestures apart by the "click_area" extra. Each gesture records a stats click and
 * then updates notification state through helpers shared with the common notification code.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.setShortcutEntrySwitchOn

/**
 * 收到通知工具栏滑动点删通知之后的回调
 */
class NotificationShortcutDeleteReceiver : BroadcastReceiver() {

    companion object {

        private const val TAG = "NotificationShortcutDeleteReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val area = intent?.getStringExtra("click_area")
        PhoneManagerLog.info(TAG, "onReceive notification toolbar area=$area")
        // A missing context or extra ends processing with a warning. Any area other than the two
        // handled below is ignored without logging.
        if (context == null || area == null) {
            PhoneManagerLog.warn(TAG, "onReceive abnormal argument return.")
            return
        }
        when (area) {
            //通知栏 点删通知 行为
            "ignore" -> {
                handleIgnore(context)
            }
            //通知栏 滑动关闭 行为
            "slide_close" -> {
                handleSlideClose(context)
            }
        }
    }

    /**
     * 通知栏 点删通知 行为
     */
    private fun handleIgnore(context: Context) {
        ToolbarEventStats.getInstance().recordClick(context, "ignore", false)
        initToolbarNotification(context)
        // Deleting also turns the shortcut entry switch off, whereas sliding closed leaves the
        // switch as it is.
        setShortcutEntrySwitchOn(context, false)
    }

    /**
     * 通知栏 滑动关闭 行为
     */
    private fun handleSlideClose(context: Context) {
        ToolbarEventStats.getInstance().recordClick(context, "slide_close", false)
        resetToolbarShowing()
        // The false argument matches the one passed to recordClick for the same gesture.
        NotificationRecorder.getInstance().onShortcutEntryClosed(context, false)
    }
}
