/*
 * Formats the given value into a toJson message only when invoke is called.
 */
package com.oplus.dcc.internal.common.utils

import kotlin.jvm.internal.Lambda

internal class JsonUtilsToJson(
    private val input: Any?
) : Lambda<String>(0), () -> String {

    override fun invoke(): String {
        return "toJson: $input"
    }
}
