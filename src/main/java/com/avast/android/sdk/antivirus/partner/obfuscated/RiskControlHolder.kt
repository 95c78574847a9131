/*
 * Holds a risk-control repository, and its companion decides expiry: -1 never expires, and other
 * values are seconds compared against the current time in milliseconds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.cli.riskctrl.imp.data.RiskControlRepository
import java.util.concurrent.atomic.AtomicBoolean

class RiskControlHolder(private val repository: RiskControlRepository) {
    private val expiryChecked = AtomicBoolean(false)

    companion object {
        fun isExpired(expireTime: Long): Boolean {
            if (expireTime == -1L) return false
            return System.currentTimeMillis() > expireTime * 1000
        }
    }
}
