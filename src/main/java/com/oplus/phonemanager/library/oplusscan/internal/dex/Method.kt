/*
 * Holds a dex method reference as class, prototype and name indexes.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class Method(
    val classIdx: Int,
    val protoIdx: Int,
    val nameIdx: Int
)
