/*
 * Declares a stateless object with no members, used only as one shared value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object EmptySingleton
