/*
 * Reflection helpers over ClassReference. The first two cast the receiver to KClassImpl and filter
 * its data collections, so a receiver of another type fails with ClassCastException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KClassImpl

public fun ClassReference<*>.declaredFunctions(): Collection<CallableFunction<*>> {
    return ((this as KClassImpl<*>).P().value as KClassImpl<*>.Data)
        .i().filterIsInstance<CallableFunction<*>>()
}

/**
 * Keeps only entries that are not extensions and are ClassMember, which is why the unchecked cast
 * of the result holds.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> ClassReference<T>.declaredMemberProperties(): Collection<ClassMember<T, *>> {
    return ((this as KClassImpl<T>).P().value as KClassImpl<T>.Data)
        .j().filter { (it as KCallableImpl<*>).isNotExtension() &&
                    it is ClassMember<*, *>
        } as Collection<ClassMember<T, *>>
}

/**
 * Keeps only the supertypes whose classifier is a ClassReference and drops the rest.
 */
public fun ClassReference<*>.superclasses(): List<ClassReference<*>> {
    return supertypes.mapNotNull { (it.classifier as? ClassReference<*>) }
}

private fun KCallableImpl<*>.isExtension(): Boolean {
    return B().K() != null
}

/**
 * Negated form, used as the filter predicate in declaredMemberProperties.
 */
private fun KCallableImpl<*>.isNotExtension(): Boolean {
    return !this.isExtension()
}
