/*
 * Enum of tag value storage locations, each constant paired with its string code.
 */
package com.oplus.dcc.internal.biz.tag.pojo

import androidx.annotation.Keep

@Keep
enum class TagLocation(var value: String) {
    LOCAL("1"),
    REMOTE("2");

    companion object {
        private val map = values().associateBy(TagLocation::value)
    }
}
