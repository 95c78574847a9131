package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.common.feature.FeatureOption

class CodeBookItem : ToolItem() {

    override val code: String
        get() = "safety_tool_item_code_book"

    override val iconRes: Int
        get() = R.drawable.pm_feature_safety_tool_code_book

    override val titleRes: Int
        get() = R.string.pm_safety_tool_name_code_book

    override fun isEnabled(): Boolean {
        // Enabled only when all three hold: China region, FeatureChecker support, and the codebook
        // action resolving in its package. The checks are evaluated left to right and stop at the
        // first false.
        val enable =
            FeatureOption.isChinaRegion() && FeatureChecker.isSupported() && canResolve(
                "oplus.action.CODEBOOK_MAIN",
                "com.oplus.codebook"
            )
        Logger9.debug(TAG, "enable = $enable")
        return enable
    }

    override fun launch(context: Context) {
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
