/*
 * Declares an empty abstract base type with no members or state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractConfig
