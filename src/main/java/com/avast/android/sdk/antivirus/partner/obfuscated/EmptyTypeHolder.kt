/*
 * Stateless singleton with no members, usable as a marker value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object EmptyTypeHolder
