/*
 * Declares an empty object with a single shared instance and no state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object Singleton
