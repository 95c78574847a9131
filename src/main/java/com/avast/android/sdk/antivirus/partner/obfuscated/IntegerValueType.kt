/*
 * Represents the type constructor of an integer constant. It has no parameters and no declaration,
 * and it is never denotable. refine returns the same instance, and getSupertypes returns the list
 * given at construction. Built-ins come from the module passed in, and toString shows the raw
 * value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class IntegerValueType(
    private val value: Long,
    private val typeConstructor: ModuleDescriptor,
    private val supertypes: ArrayList<AbstractKotlinType>
) : ScanItem {
    override val parameters: List<TypeElement>
        get() = emptyList()

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): ScanItem {
        return this
    }

    override fun getSupertypes(): Collection<AbstractKotlinType> {
        return supertypes
    }

    override fun getDeclarationDescriptor(): Void? {
        return null
    }

    override fun isDenotable(): Boolean {
        return false
    }

    override fun getBuiltIns(): KotlinBuiltIns {
        return typeConstructor.getBuiltIns()
    }

    override fun toString(): String {
        return "IntegerValueType($value)"
    }
}
