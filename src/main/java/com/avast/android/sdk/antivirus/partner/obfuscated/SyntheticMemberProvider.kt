/*
 * Defines four queries that return extra members for a class descriptor. One of them also takes a
 * name. The nested object answers every query with an empty list, for use where a class should
 * gain nothing from this provider.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.c
import kotlin.reflect.jvm.internal.impl.descriptors.h

interface SyntheticMemberProvider {
    fun getSyntheticFunctions(classDescriptor: ClassDescriptor): Collection<AbstractKotlinType>

    fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<Name>

    fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<c>

    fun getSyntheticFunctionsByName(
        name: Name,
        classDescriptor: ClassDescriptor
    ): Collection<h>

    /**
     * Stateless singleton; each call returns a new empty list whatever arguments it gets.
     */
    object EmptySyntheticMemberProvider : SyntheticMemberProvider {

        override fun getSyntheticFunctions(classDescriptor: ClassDescriptor): Collection<AbstractKotlinType> {
            return emptyList()
        }

        override fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getSyntheticConstructors(classDescriptor: ClassDescriptor): Collection<c> {
            return emptyList()
        }

        override fun getSyntheticFunctionsByName(
            name: Name, classDescriptor: ClassDescriptor
        ): Collection<h> {
            return emptyList()
        }
    }

}
