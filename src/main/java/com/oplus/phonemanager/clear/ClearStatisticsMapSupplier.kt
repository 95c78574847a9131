/*
 * Returns a new up0.g instance on each invocation.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.up0

internal object ClearStatisticsMapSupplier : () -> up0.g {
    override fun invoke(): up0.g {
        return up0.g()
    }

}
