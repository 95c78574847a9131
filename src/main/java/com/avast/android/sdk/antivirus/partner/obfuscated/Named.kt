/*
 * Contract for anything that can report its name as a Name value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Named {
    fun getName(): Name
}
