// Stand-in for the maker's common network library: its clock.
package com.heytap.common.util

object TimeUtilKt {
    /** The current time in milliseconds. */
    @JvmStatic
    fun b(): Long = System.currentTimeMillis()
}
