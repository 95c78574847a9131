/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractCardMarker
