/*
 * Sealed base with no members, so its direct subclasses must be declared in this package and
 * module.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

sealed class BaseHolder {
}
