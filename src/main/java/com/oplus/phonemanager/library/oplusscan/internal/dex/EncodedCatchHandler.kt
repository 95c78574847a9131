/*
 * Data class wrapping one mutable size count for a catch handler, zero by default.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

data class EncodedCatchHandler(
    var size: Int = 0
)
