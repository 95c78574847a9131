package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

/**
 * Keeps the system resource clean rule that a rule update brought in the app's files, where the
 * system resource scan reads it.
 */
object SystemClearRule : SystemClearRuleComponent {
    private const val TAG = "SystemClearRule"

    fun getRuleFile(context: Context): File = File(context.filesDir, "system_clear_rule.json")

    override fun applySystemClearRule(context: Context, file: File, version: Long?) {
        PhoneManagerLog.debug(TAG, "applySystemClearRule version=$version")
        file.copyTo(getRuleFile(context), overwrite = true)
    }
}
