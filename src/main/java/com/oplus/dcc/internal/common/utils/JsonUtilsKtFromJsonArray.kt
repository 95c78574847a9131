/*
 * Produces on invoke a fromJsonArray text combining class and input, deferring string building.
 */
package com.oplus.dcc.internal.common.utils

import kotlin.jvm.internal.Lambda

class JsonUtilsKtFromJsonArray(
    private val clazz: Class<Any>,
    private val input: String
) : Lambda<String>(0), () -> String {

    override fun invoke(): String {
        return "fromJsonArray: $clazz, $input"
    }
}
