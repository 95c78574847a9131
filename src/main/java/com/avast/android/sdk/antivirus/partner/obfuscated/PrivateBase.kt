/*
 * Declares an empty sealed base, so its subclasses must be in the same package and module.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

sealed class PrivateBase
