/*
 * Pairs a date in milliseconds with a block count that can be changed in place.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class SingleAppBlockRecord(
    val dateInMillis: Long,
    var blockTimes: Int
)
