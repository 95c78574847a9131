package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One time window of a usage category: records that share the category, start and length fall in
 * the same bucket.
 */
data class Bucket(
    val category: String,
    val beginTimeMillis: Long,
    val timeWindow: Long,
    val savedTimeMillis: Long
)
