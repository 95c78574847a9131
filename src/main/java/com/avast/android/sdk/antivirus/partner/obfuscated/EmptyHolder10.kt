/*
 * Declares a singleton object with no state and no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object EmptyHolder10
