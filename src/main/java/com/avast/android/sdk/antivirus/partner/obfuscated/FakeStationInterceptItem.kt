/*
 * A tool entry that, on GSM devices only, resolves an intent action for viewing pseudo base
 * station records and opens it when clicked. isEnabled does two jobs: it reports availability and
 * stores the resolved action in pendingAction. onItemClick therefore works only after isEnabled
 * has run and found an action. Otherwise the click just logs a warning and returns.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * Tool item for opening the "fake base station record" feature.
 */
class FakeStationInterceptItem : ToolItem() {

    /**
     * Written only by isEnabled. It stays null until isEnabled runs, and becomes null when no
     * candidate action resolves.
     */
    private var pendingAction: ToolAction? = null

    override fun getIconRes(): Int = R.drawable.wireless_antenna2

    override fun getTitleRes(): Int = R.string.safe_tool_item_fake_base_record

    override fun getItemKey(): String = "safety_tool_item_fake_station_intercept"

    override fun isEnabled(): Boolean {
            val enable: Boolean
            if (FeatureOption.isGsmDevice()) {
                // resolveAction picks from the candidate actions. A null result leaves the item
                // disabled and the action unset.
                pendingAction = resolveAction(
                    ToolAction("com.oplus.blacklistapp", "oplus.intent.action.blacklist.view_pseudo_base_station"),
                    ToolAction("com.oplus.blacklistapp", "oplus.intent.action.blacklist.view_pseudo_base_station"),
                    ToolAction("com.oplus.blacklistapp", "oplus.intent.action.blacklist.view_pseudo_base_station"),
                )
                enable = pendingAction != null
            } else {
                enable = false
            }
            PhoneManagerLog.debug("InterceptItem", "enable = $enable")
            return enable
        }

    override fun onItemClick(context: Context) {
        val action = pendingAction
        if (action == null) {
            PhoneManagerLog.warn("InterceptItem", "openToolItem with null action")
            return
        }
        // The intent is pinned to the action's package. FLAG_ACTIVITY_NEW_TASK is needed because
        // the supplied Context may not be an Activity, and Android requires a new task when
        // starting an activity from outside one.
        val intent = Intent(action.actionName)
        intent.setPackage(action.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }

    companion object
}
