/*
 * Declares an empty abstract base type with no members or behavior of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractMarker2
