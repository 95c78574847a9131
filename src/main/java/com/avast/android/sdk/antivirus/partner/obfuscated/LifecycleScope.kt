package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Coroutine scope bound to this owner's lifecycle.
 */
public val LifecycleOwnerRef.lifecycleScope: LifecycleCoroutineScopeRef
        get() = androidx.lifecycle.m.a(lifecycle)
