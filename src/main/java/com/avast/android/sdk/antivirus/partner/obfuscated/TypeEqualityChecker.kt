/*
 * Compares types by shape. Identical references match at once, two simple types are compared as
 * classes, and two flexible types must match on both their lower and upper bounds. Any other
 * pairing is unequal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

// Checks two types for strict structural equality.
object TypeEqualityChecker {
    fun isEqualTypes(context: TypeCheckContext, a: MarkerInterface2, b: MarkerInterface2): Boolean =
        context.checkTypes(a, b)

    /**
     * Classes match when argument counts, the inner flag, presence of an outer type and the
     * context's name check all agree. In addition, either isSameDeclaration must hold or no
     * argument pair may mismatch.
     */
    private fun TypeCheckContext.checkClasses(a: ApiMarker, b: ApiMarker): Boolean =
        !(a.argumentCount != b.argumentCount ||
                a.isInner != b.isInner ||
                (a.outerType == null) != (b.outerType == null) ||
                !name(a.typeName, b.typeName))
                && (a.isSameDeclaration(b) || (0 until a.argumentCount).none {
            val aArg = a.argument(it)
            val bArg = b.argument(it)
            // A pair mismatches when only one side is a star, or when neither is a star and their
            // variances or their recursively checked argument types differ.
            aArg.isStar != bArg.isStar ||
                    !aArg.isStar && (
                    aArg.variance != bArg.variance ||
                            !checkTypes(aArg.argumentType, bArg.argumentType))
        })


    private fun TypeCheckContext.checkTypes(
        a: MarkerInterface2,
        b: MarkerInterface2
    ): Boolean {
        if (a === b) return true

        val simpleA = a.asTypeConstructor
        val simpleB = b.asTypeConstructor
        when {
            simpleA != null && simpleB != null ->
                return checkClasses(simpleA, simpleB)

            else -> {
                // Also reached when only one side is simple; equality then requires both sides to
                // be flexible.
                val flexA = a.asFlexibleType
                val flexB = b.asFlexibleType
                when {
                    flexA != null && flexB != null ->
                        return checkClasses(flexA.lowerBound, flexB.lowerBound) &&
                                checkClasses(flexA.upperBound, flexB.upperBound)
                    else -> return false
                }
            }
        }
    }
}
