/*
 * Record of a memory optimization time with mutable run and update counts.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class MemoryOptimizeEntity(
    val memoryOptimizeTime: String,
    var memoryOptimizeCount: Int,
    var updateCount: Int = 0,
    val data1: String = "",
    val data2: String = ""
)
