/*
 * Base for type models that compare by value. equals needs the same nullability and
 * Comparators.areEqualTypes on both unwrapped forms, and hashCode is built from constructor,
 * arguments and nullability, then cached.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

public sealed class AbstractKotlinType : Annotated, TypeModelMarker {
    /**
     * A type whose real hash is 0 is recomputed on every hashCode call.
     */
    private var hashCodeCache = 0

    override val annotations: Annotations
        get() = kotlin.reflect.jvm.internal.impl.types.c.a(getAttributes())

    public abstract val constructor: ScanItem

    public abstract val arguments: List<ProjectedTypeArgument>

    public abstract val isMarkedNullable: Boolean

    public abstract val memberScope: MemberScope

    public abstract fun refine(kotlinTypeRefiner: kotlin.reflect.jvm.internal.impl.types.checker.c): AbstractKotlinType

    public abstract fun getAttributes(): kotlin.reflect.jvm.internal.impl.types.p

    final override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AbstractKotlinType) {
            return false
        }
        return (isMarkedNullable == (other as AbstractKotlinType).isMarkedNullable) && Comparators
            .areEqualTypes(getUnwrapped(), (other as AbstractKotlinType).getUnwrapped())
    }

    // Caches the computed hash; 0 means not computed yet.
    final override fun hashCode(): Int = this.hashCodeCache.takeIf { it != 0
    } ?: computeHashCode().also { hashCodeCache = it }

    /**
     * Error types use the inherited hashCode instead of their parts. For example, with constructor
     * hash 2, arguments hash 3 and nullable, the result is (2*31 + 3)*31 + 1 = 2016.
     */
    private fun computeHashCode(): Int {
        if (ErrorTypeUtils.isError(this)) {
            return super.hashCode()
        }
        return (((constructor.hashCode() * 31 + arguments.hashCode()) * 31) +
            if (isMarkedNullable) 1 else 0)
    }

    public abstract fun getUnwrapped(): SimpleKotlinType
}
