package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

/**
 * Takes the system-resource clean rule that a rule update brought; its version may be null when
 * the update carried none.
 */
interface SystemClearRuleComponent {
    fun applySystemClearRule(context: Context, file: File, version: Long?)
}
