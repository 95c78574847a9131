/*
 * Immutable value holding four connectivity flags, compared field by field as a data class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class NetworkState(
        val isConnected: Boolean,
        val isValidated: Boolean,
        val isMetered: Boolean,
        val isNotRoaming: Boolean
)
