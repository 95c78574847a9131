/*
 * Holds a dex method prototype's index values and a mutable parameter list.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class MethodProto(
    val shortyIdx: Int,
    val returnTypeIdx: Int,
    val parametersOff: Int,
    val parameters: MutableList<Int>
)
