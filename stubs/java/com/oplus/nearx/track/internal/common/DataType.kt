// Stand-in for the maker's tracking SDK: the kinds of tracked data (business events, technical events).
package com.oplus.nearx.track.internal.common

enum class DataType(private val value: Int) {
    BIZ(1),
    TECH(2);

    fun value(): Int = value
}
