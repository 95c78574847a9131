/*
 * Long form of the too-low message. For delay, 100 and 5000 it reads "delay is out of range of
 * [100, 5000](too low), return 100".
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class LongRangeTooLowMessage(
    private val valueName: String, private val lower: Long, private val upper: Long
    ) : ResultSupplier<String> {
    override fun invoke(): String {
        return "$valueName is out of range of [$lower, $upper](too low), return $lower"
    }
}
