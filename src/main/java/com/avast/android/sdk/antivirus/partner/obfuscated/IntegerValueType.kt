package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class IntegerValueType : ScanItem {
    private var value: Long = 0
    private lateinit var typeConstructor: ModuleDescriptor
    private lateinit var supertypes: ArrayList<AbstractKotlinType>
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
