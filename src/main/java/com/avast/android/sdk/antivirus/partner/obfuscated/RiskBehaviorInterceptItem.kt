/*
 * Tool list entry that opens the risky-behaviour intercept screen in the security permission
 * package. The item shows only in the China region, and only when that package can handle the
 * action. A click sends an explicit intent to that package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class RiskBehaviorInterceptItem : ToolItem() {

    companion object {
        private const val ACTION =
            "com.oplus.securitypermission.appcontrolcenter.RISKY_BEHAVIOR_INTERCEPT"
        private const val PKG = "com.oplus.securitypermission"
    }

    override fun getItemKey(): String {
        return "safety_tool_item_risk_behavior_intercept"
    }

    override fun getIconRes(): Int {
        return R.drawable.safety_ic_behavior_block
    }

    override fun getTitleRes(): Int {
        return R.string.safety_tool_risk_behavior_intercept
    }

    override fun isEnabled(): Boolean {
            // The region check runs first, so the intent lookup is skipped outside China. The
            // result is logged on every call.
            val enable = FeatureOption.isChinaRegion() && isIntentAvailable(ACTION, PKG)
            PhoneManagerLog.debug("RiskBehaviorInterceptItem", "enable = $enable")
            return enable
        }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context. setPackage stops
     * any other app from taking the action.
     */
    override fun onItemClick(context: Context) {
        val intent = Intent(ACTION).apply {
            setPackage(PKG)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startIntent(context, intent)
    }

}
