package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told when the event rules of an app id arrive, or can't be had. */
interface EventRuleCallback {
    fun onSuccess(appId: Long)
    fun onFailure(appId: Long)
}
