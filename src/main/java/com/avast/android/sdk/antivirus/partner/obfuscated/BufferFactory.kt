@file:JvmName("BufferFactory")

package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Creates a [QueryBuilder] of the given size.
 */
fun createBuffer(size: Int = 8): QueryBuilder {
    // Each call returns a new builder, so callers never share one.
    return QueryBuilderImpl(size)
}
