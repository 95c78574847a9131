/*
 * Data holder pairing a time string with three mutable int counters and two strings; equality
 * covers all six.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class DiskFragmentEntity constructor(
    val time: String,
    var currentCount: Int = 0,
    var size: Int = 0,
    var updateCount: Int = 0,
    val data1: String = "",
    val data2: String = ""
)
