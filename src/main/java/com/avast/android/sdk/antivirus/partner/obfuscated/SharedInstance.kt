/*
 * Declares a singleton object with no members or state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object SharedInstance
