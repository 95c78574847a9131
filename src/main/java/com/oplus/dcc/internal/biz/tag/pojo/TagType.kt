/*
 * Enum of tag value types keyed by a string code; getTagClazz maps each type to a class, with Long
 * and Double giving primitive classes.
 */
package com.oplus.dcc.internal.biz.tag.pojo

import androidx.annotation.Keep

@Keep
enum class TagType(var value: String) {
    STRING("1"),
    LONG("2"),
    DOUBLE("3");

    companion object {
        private val map = values().associateBy(TagType::value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getTagClazz(): Class<T> = when (this) {
        STRING -> String::class.java
        DOUBLE -> Double::class.javaPrimitiveType!!
        LONG -> Long::class.javaPrimitiveType!!
    } as Class<T>
}
