package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Data class, so equality and hashCode cover all six constructor fields.
 */
data class DiskFragmentEntity constructor(
    val mTime: String,
    var mCurrentCount: Int = 0,
    var mSize: Int = 0,
    var mUpdateCount: Int = 0,
    val mData1: String = "",
    val mData2: String = ""
)
