/*
 * Maps type parameters to arguments by position: e returns the argument at a type-parameter key's
 * index, f is true when there are no arguments, and b returns approximateCapturedTypes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.r

class TypeArgumentSubstitution(
    val parameters: Array<TypeParameterDescriptor>,
    val arguments: Array<TypeArgument>,
    private val approximateCapturedTypes: Boolean = false
) : r() {

    constructor(
        parameters: List<TypeParameterDescriptor>,
        arguments: List<TypeArgument>
    ) : this(parameters.toTypedArray(), arguments.toTypedArray())

    override fun f(): Boolean = arguments.isEmpty()

    override fun e(key: AbstractKotlinType): TypeArgument? {
        val descriptor = key.getConstructor().getDescriptor()
        if (descriptor !is TypeParameterDescriptor) return null

        val index = descriptor.getIndex()
        // Returns null for an out-of-range index or for a parameter whose type constructor
        // differs, so another declaration's parameter at the same index is not replaced.
        if (index >= parameters.size || parameters[index].getTypeConstructor() != descriptor.getTypeConstructor()) return null

        return arguments[index]
    }

    override fun b(): Boolean = approximateCapturedTypes
}
