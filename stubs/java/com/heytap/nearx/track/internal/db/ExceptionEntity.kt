// Stand-in for the maker's tracking SDK: one collected exception.
package com.heytap.nearx.track.internal.db

data class ExceptionEntity(
    val exception: String = "",
    val time: Long = System.currentTimeMillis()
)
