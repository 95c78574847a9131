/*
 * Maps integer codes to AppUsageType values: 1 to NET_USAGE and 2 to BATTER_USAGE; any other code
 * has no entry.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.appmanager.AppUsageType

object AppUsageTypeMap {
    val usageTypes: Map<Int, AppUsageType> = mapOf(
        1 to AppUsageType.NET_USAGE,
        2 to AppUsageType.BATTER_USAGE
    )
}
