/*
 * Checks two ComparableValue instances for equality through EqualityChecker in ComparisonContext.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object Comparators {

    fun areEqual(a: ComparableValue, b: ComparableValue): Boolean {
        return EqualityChecker.areEqual(ComparisonContext, a, b)
    }
}
