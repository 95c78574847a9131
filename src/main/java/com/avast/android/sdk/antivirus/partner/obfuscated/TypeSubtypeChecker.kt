/*
 * Runs a single subtype check on a type and returns its boolean result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState
import kotlin.reflect.jvm.internal.impl.types.a

object TypeSubtypeChecker {
    fun isSubtypeOfAny(type: SimpleKotlinType): Boolean {
        // Builds a new type-checker state with flags false and true, and checks the type's lower
        // bound when it is flexible.
        return a.a.a(
            TypeCheckerContext.newTypeCheckerState(false, true),
            type.lowerIfFlexible(), TypeCheckerState.b.b_2.a
        )
    }
}
