/*
 * Declares callbacks used during class resolution. Given a resolution context and class
 * descriptor, implementations report function, property and nested class names and add entries to
 * the mutable collections passed in. postProcessOrigin returns a KotlinType for the given origin
 * type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.c
import kotlin.reflect.jvm.internal.impl.descriptors.h

interface SyntheticResolver {
    fun addFunctions(
        c: JavaResolutionContext,
        clazz: ClassDescriptor,
        result: MutableList<c>
    )

    fun addInheritedNames(
        c: JavaResolutionContext,
        clazz: ClassDescriptor,
        name: Name,
        result: MutableList<ClassDescriptor>
    )

    fun collectFunctions(
        c: JavaResolutionContext,
        clazz: ClassDescriptor,
        name: Name,
        result: MutableCollection<h>
    )

    fun collectProperties(
        c: JavaResolutionContext,
        clazz: ClassDescriptor,
        name: Name,
        result: MutableCollection<h>
    )

    fun getFunctionNames(
        c: JavaResolutionContext,
        clazz: ClassDescriptor
    ): List<Name>

    fun getNestedClassNames(
        jClass: JavaResolutionContext,
        clazz: ClassDescriptor
    ): List<Name>

    fun getPropertyNames(
        jClass: JavaResolutionContext,
        clazz: ClassDescriptor
    ): List<Name>

    fun postProcessOrigin(
        c: JavaResolutionContext,
        clazz: ClassDescriptor,
        origin: KotlinType
    ): KotlinType

    companion object {
        /**
         * EMPTY is one shared scope built from an empty list, created once for all users of the
         * interface.
         */
        val EMPTY: EmptyScope = EmptyScope(emptyList())
    }
}
