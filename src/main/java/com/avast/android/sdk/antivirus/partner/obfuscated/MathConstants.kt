/*
 * Precomputed doubles: ln 2 and powers of machine epsilon, which 1.0.ulp gives as 2^-52, so the
 * square root is 2^-26, the fourth root 2^-13 and their inverses 2^26 and 2^13.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.math.ln
import kotlin.math.sqrt
import kotlin.math.ulp

private object MathConstants {

    @JvmField
    val LN2: Double = ln(2.0)

    // Gap between 1.0 and the next larger double.
    @JvmField
    val EPSILON: Double = 1.0.ulp

    @JvmField
    val SQRT_EPSILON: Double = sqrt(EPSILON)

    @JvmField
    val FOURTH_ROOT_EPSILON: Double = sqrt(SQRT_EPSILON)

    @JvmField
    val INV_SQRT_EPSILON: Double = 1.0 / SQRT_EPSILON

    @JvmField
    val INV_FOURTH_ROOT_EPSILON: Double = 1.0 / FOURTH_ROOT_EPSILON

}
