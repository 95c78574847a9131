/*
 * Builds a fromJson log text naming the target class and input, only when invoked.
 */
package com.oplus.dcc.internal.common.utils

import kotlin.jvm.internal.Lambda

internal class JsonUtilsFromJson(
    private val clazz: Class<Any>,
    private val input: String
) : Lambda<String>(0), () -> String {

    override fun invoke(): String {
        return "fromJson: $clazz, $input"
    }
}
