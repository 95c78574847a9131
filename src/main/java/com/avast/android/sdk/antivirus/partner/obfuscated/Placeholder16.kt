/*
 * Declares an empty singleton object with no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object Placeholder16
