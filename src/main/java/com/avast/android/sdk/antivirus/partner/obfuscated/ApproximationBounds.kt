/*
 * Holds a generic pair of values as a lower and an upper bound.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class ApproximationBounds<T>(
    val lower: T,
    val upper: T,
)
