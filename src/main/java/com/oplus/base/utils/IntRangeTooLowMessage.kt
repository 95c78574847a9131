/*
 * Formats a too-low range message. For count, 0 and 10 it reads "count is out of range of [0,
 * 10](too low), return 0".
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class IntRangeTooLowMessage(
    private val valueName: String, private val lower: Int, private val upper: Int
    ) : ResultSupplier<String> {
    override fun invoke(): String {
        return "$valueName is out of range of [$lower, $upper](too low), return $lower"
    }
}
