/*
 * Offers the app-hide tool item: isEnabled decides whether it is available and keeps the action it
 * found, and onItemClick launches that kept action. Because only isEnabled sets the action, a
 * click works only after isEnabled has returned true at least once.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent

class AppHideItem : ToolItem() {
    override fun getTitleRes() = R.string.safety_center_feature_app_hide
    override fun getIconRes() = R.drawable.ic_function_app_hide
    override fun getItemKey() = "safety_tool_item_app_hide"

    /**
     * Stays null until isEnabled gets a non-null result from resolveAction. A later call that
     * fails the first check leaves the earlier value in place.
     */
    private var action: ToolAction? = null

    override fun isEnabled(): Boolean {
        var enable =
            ((isIntentAvailable("android.intent.action.DIAL", "com.android.contacts") || isIntentAvailable("android.intent.action.DIAL", "com.google.android.dialer")) &&
                    FeatureChecker.isOwner())
        // resolveAction runs only once the DIAL and owner checks pass. Its result both decides the
        // answer and is kept for onItemClick.
        if (enable) {
            action = resolveAction(
                ToolAction(
                    "com.oplus.safecenter",
                    "com.oplus.safe.action.APP_HIDE_LIST_ACTIVITY"
                ),
                ToolAction(
                    "com.oplus.safecenter",
                    "com.oplus.safe.action.APP_HIDE_LIST_ACTIVITY"
                )
            )
            enable = action != null
        }
        PhoneManagerLog.debug(TAG, "enable = $enable")
        return enable
    }

    override fun onItemClick(context: Context) {
        // Copied into a local so the null check smart-casts. A click before isEnabled has set it
        // only logs a warning.
        val action = this.action
        if (action == null) {
            PhoneManagerLog.warn(TAG, "openToolItem with null action")
            return
        }
        val intent = Intent(action.actionName)
        intent.`package` = action.packageName
        // The given context need not be an Activity, so the launch asks for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }

    companion object {
        const val TAG = "AppHideItem"
    }
}
