/*
 * Finds the Koin scope for an Android component by testing its kind in order, and otherwise falls
 * back to the global root scope.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentCallbacks
import org.koin.android.scope.a
import org.koin.core.scope.Scope

public fun ComponentCallbacks.getKoinScope(): Scope? = when (this) {
    is a -> b()
    is KoinScopeComponent -> scope
    is InjectionScope -> getKoinApplication().koin.rootScope
    else -> KoinHolder.get().koin.rootScope
}
