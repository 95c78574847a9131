/*
 * Interface for any type that exposes a PrivateBase through its source property.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Source2 {
    val source: PrivateBase
}
