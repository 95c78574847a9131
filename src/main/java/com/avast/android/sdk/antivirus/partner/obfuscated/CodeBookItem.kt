package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.common.feature.FeatureOption

class CodeBookItem : ToolItem() {

    override fun getItemKey(): String = "safety_tool_item_code_book"

    override fun getIconRes(): Int = R.drawable.pm_feature_safety_tool_code_book

    override fun getTitleRes(): Int = R.string.pm_safety_tool_name_code_book

    override fun isEnabled(): Boolean {
        // Enabled only when all three hold: China region, the owner user, and the codebook
        // action resolving in its package. The checks are evaluated left to right and stop at the
        // first false.
        val enable =
            FeatureOption.isChinaRegion() && FeatureChecker.isOwner() && isIntentAvailable(
                "oplus.action.CODEBOOK_MAIN",
                "com.oplus.codebook"
            )
        PhoneManagerLog.debug(TAG, "enable = $enable")
        return enable
    }

    override fun onItemClick(context: Context) {
        // Same action and package as the isEnabled check. NEW_TASK is required when the context is
        // not an Activity.
        val intent = Intent("oplus.action.CODEBOOK_MAIN").apply {
            setPackage("com.oplus.codebook")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startIntent(context, intent)
    }

    companion object {
        private const val TAG = "CodeBookItem"
    }
}
