/*
 * Exposes a nullable Boolean value; the nested NullBooleanProvider always returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface BooleanProvider {
    val value: Boolean?

    object NullBooleanProvider : BooleanProvider {
        override val value: Boolean?
            get() = null
    }
}
