/*
 * Holds one private retry flag, false unless given, with no accessors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class RetryState(private var retryStatus: Boolean = false)
