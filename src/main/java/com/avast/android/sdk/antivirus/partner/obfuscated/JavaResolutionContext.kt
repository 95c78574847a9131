/*
 * Bundles resolver components, a type parameter resolver and lazily computed default qualifiers,
 * and builds a JavaTypeResolver bound to itself.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.lazy.a
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeResolver

internal class JavaResolutionContext(
    val components: ResolverComponents,
    val typeParameterResolver: a,
    val delegateForDefaultTypeQualifiers: Lazy<QualifierDefaults?>
) {
    /**
     * The first read runs the lazy delegate, and later reads reuse its value.
     */
    val defaultTypeQualifiers: QualifierDefaults? by delegateForDefaultTypeQualifiers

    val typeResolver = JavaTypeResolver(this, typeParameterResolver)

    fun getReporter(): CacheFactory {
        return components.cacheFactory
    }

    fun getModule(): PackageDescriptor {
        return components.packageDescriptor
    }
}
