/*
 * Formats a class and its raw JSON text as "fromJsonArray: <class>, <json>" each time it is
 * invoked.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

class FromJsonArrayMessage(
        private val javaClass: Class<Any>,
        private val json: String) : ResultSupplier<String> {
    override fun invoke(): String {
        return "fromJsonArray: $javaClass, $json"
    }
}
