/*
 * Mutable data record; id defaults to 0 and data1 to null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class CacheStateInfo(
    var id: Int = 0,
    var cacheType: String,
    var scanFinishedTime: Long,
    var costTime: Long,
    var data1: String? = null
)
