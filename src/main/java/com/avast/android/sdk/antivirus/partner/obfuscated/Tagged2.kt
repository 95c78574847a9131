/*
 * Abstract base, generic over Tag, inheriting cr1 and tw0 and adding no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class Tagged2<Tag> : cr1, tw0
