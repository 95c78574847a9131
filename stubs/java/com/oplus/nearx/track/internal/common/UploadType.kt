// Stand-in for the maker's tracking SDK: when tracked events are uploaded (on a timer, at once, or batched by hash).
package com.oplus.nearx.track.internal.common

enum class UploadType(private val value: Int) {
    TIMING(1),
    REALTIME(2),
    HASH(3);

    fun value(): Int = value
}
