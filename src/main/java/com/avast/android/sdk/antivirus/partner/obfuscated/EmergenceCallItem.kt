/*
 * Offers an emergency-call settings entry in a tools list and opens the matching settings screen
 * when tapped. isEnabled probes for a handler and records which action and package to use, and
 * onItemClick reads those fields. isEnabled must therefore run before a click for its choice to
 * apply.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class EmergenceCallItem : ToolItem() {
    /**
     * Defaults to the emergency-call action, which is what a click uses if no probe in isEnabled
     * has run.
     */
    private var actionName: String = "oplus.intent.action.SOS_EMERGENCY_CALL_SETTING"
    private var isOppo: Boolean = false

    override fun getItemKey(): String = "safety_tool_item_emergence_call"

    override fun getIconRes(): Int = R.drawable.common_item_call_emergency

    override fun getTitleRes(): Int = R.string.safety_tool_item_emergence_call

    /**
     * Non-GSM devices always report disabled. Otherwise the probes run in order and the first that
     * finds a handler wins: the auto-call action first, then the emergency-call action in the
     * first package, then the same action in the alternate package, which also sets isOppo.
     */
    override fun isEnabled(): Boolean {
        if (!FeatureOption.isGsmDevice()) {
            return false
        }

        val enabled = when {
            isIntentAvailable(
                "oplus.intent.action.SOS_AUTO_CALL_SETTING",
                "com.oplus.sos"
            ) -> {
                actionName = "oplus.intent.action.SOS_AUTO_CALL_SETTING"
                true
            }
            isIntentAvailable(
                "oplus.intent.action.SOS_EMERGENCY_CALL_SETTING",
                "com.oplus.sos"
            ) -> {
                actionName = "oplus.intent.action.SOS_EMERGENCY_CALL_SETTING"
                true
            }
            isIntentAvailable(
                "oplus.intent.action.SOS_EMERGENCY_CALL_SETTING",
                "com.oppo.sos"
            ) -> {
                actionName = "oplus.intent.action.SOS_EMERGENCY_CALL_SETTING"
                isOppo = true
                true
            }
            else -> {
                false
            }
        }
        PhoneManagerLog.debug("EmergenceCallItem", "enable = $enabled")
        return enabled
    }

    override fun onItemClick(context: Context) {
        // The alternate package is used only when isOppo was set by the last probe; NEW_TASK lets
        // the screen start from a non-activity context.
        startIntent(context, Intent(actionName).apply {
            setPackage(
                if (isOppo) "com.oppo.sos" else "com.oplus.sos"
            )
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    companion object {

    }
}
