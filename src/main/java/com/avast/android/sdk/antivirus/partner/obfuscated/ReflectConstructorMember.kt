/*
 * Adapts a reflected Java constructor to a parameter source. It lines up the generic parameter
 * types with the per-parameter annotation arrays before building value parameters, and it wraps
 * each of the constructor's type variables.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

internal class ReflectConstructorMember(override val member: Constructor<*>) : ReflectMember(), ReflectParameterSource {

    override val valueParameters: List<TypedParameter>
        get() {
            var parameterTypes = member.genericParameterTypes

            if (parameterTypes.isEmpty()) return emptyList()

            // The check is false for top-level classes and static nested classes. Example: for a
            // nested class, types (Outer, String, Int) shrink to (String, Int).
            @Suppress("SENSELESS_COMPARISON")
            if (member.declaringClass.declaringClass != null && !Modifier.isStatic(member.declaringClass.modifiers)) {
                // Inner class constructor: drop the leading outer-instance parameter.
                parameterTypes = parameterTypes.copyOfRange(1, parameterTypes.size)
            }

            var annotations = member.parameterAnnotations

            // Parameter types beyond the annotation arrays cannot be paired, so this throws.
            if (annotations.size < parameterTypes.size) {
                throw IllegalStateException("Illegal generic signature: $member")
            }
            // Extra annotation arrays are dropped from the front. Example: 3 arrays and 2 types
            // keep arrays 1 and 2.
            if (annotations.size > parameterTypes.size) {
                annotations = annotations.copyOfRange(annotations.size - parameterTypes.size, annotations.size)
            }

            return buildValueParameters(parameterTypes, annotations, member.isVarArgs)
        }

    override val typeParameters: List<ReflectTypeParameter>
        get() = member.typeParameters.map { ReflectTypeParameter(it) }
}
