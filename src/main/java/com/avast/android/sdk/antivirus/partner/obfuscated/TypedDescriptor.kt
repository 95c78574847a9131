package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.annotationClass
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.fqNameOrNull

interface TypedDescriptor {
    /**
     * Annotation arguments keyed by parameter name.
     */
    fun getArguments(): Map<Name, ConstantValue<*>>

    /**
     * Name of the annotation class, or null when the class is missing or is an error class.
     */
    fun getContainingClass(): FqName? {
        val annotatedClass = this.annotationClass ?: return null
        if (ClassUtils.isError(annotatedClass)) return null
        // Can still be null when the class has no fully qualified name.
        return annotatedClass.fqNameOrNull()
    }

    fun getSource(): SourceElement

    fun getType(): AbstractKotlinType
}
