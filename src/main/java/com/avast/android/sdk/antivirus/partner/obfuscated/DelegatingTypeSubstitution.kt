/*
 * Wraps another r instance and forwards each of its five overridden methods to it with the same
 * arguments, returning the delegate's result unchanged. Because the class is open, a subclass can
 * override single methods and keep the forwarding for the rest.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.r

open class DelegatingTypeSubstitution(
    private val delegate: r
) : r() {
    override fun a(): Boolean {
        return delegate.a()
    }

    override fun d(annotations: Annotations): Annotations {
        return delegate.d(annotations)
    }

    override fun e(key: AbstractKotlinType): TypeProjection? {
        return delegate.e(key)
    }

    override fun f(): Boolean {
        return delegate.f()
    }

    override fun g(topLevelType: AbstractKotlinType, position: Variance): AbstractKotlinType {
        return delegate.g(topLevelType, position)
    }
}
