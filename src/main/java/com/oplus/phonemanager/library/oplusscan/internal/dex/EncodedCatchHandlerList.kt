/*
 * Data class pairing a size count with a nullable, mutable list of catch handlers.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

data class EncodedCatchHandlerList(
    var size: Int = 0,
    var list: MutableList<EncodedCatchHandler>? = null
)
