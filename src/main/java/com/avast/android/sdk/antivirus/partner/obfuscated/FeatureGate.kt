/*
 * Top-level check exposed to Java as FeatureGate, forwarding to FeatureState's singleton.
 */
@file:JvmName("FeatureGate")

package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint

@SuppressLint("RestrictedApi")
fun isFeatureEnabled(): Boolean {
    return FeatureState.getInstance().isEnabled()
}
