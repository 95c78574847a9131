/*
 * Reports the partner feature as neither supported nor enabled, returning false for every context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

fun isPartnerFeatureSupported(context: Context): Boolean {
    return false
}

fun isPartnerFeatureEnabled(context: Context): Boolean {
    return false
}
