/*
 * Intersects a list of unwrapped types. An empty list throws, and a single type is returned as it
 * is. Otherwise any error member gives an intersection-error type, and a dynamic flexible member
 * is returned at once. Other flexible members add their lower bounds. With no flexible member the
 * result is the plain intersection. With one, the result is a flexible type whose bounds are the
 * intersections of the lower and upper bounds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.NoWhenBranchMatchedException
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.checker.TypeIntersector
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.isDynamic

fun intersect(types: List<UnwrappedType>): UnwrappedType {
    val size = types.size
    when (size) {
        0 -> throw IllegalStateException("Expected some types".toString())
        1 -> return types.first()
        else -> { // at least 2 items
            var hasRealError = false
            var hasFlexible = false
            val result = types.map {
                if (!hasRealError && it.isError) {
                    hasRealError = true
                }
                when (it) {
                    is SimpleType -> it
                    is FlexibleType -> {
                        // This returns from intersect itself, so a dynamic type wins even when an
                        // earlier member was an error.
                        if (it.isDynamic()) return it
                        hasFlexible = true
                        it.lowerBound
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            if (hasRealError) {
                return ErrorTypes.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
            }

            if (!hasFlexible) {
                return TypeIntersector.intersectTypes(result)
            }

            val upperBound = types.map { it.upperIfFlexible() }

            return KotlinTypeFactory.flexibleType(
                TypeIntersector.intersectTypes(result),
                TypeIntersector.intersectTypes(upperBound)
            )
        }
    }
}
