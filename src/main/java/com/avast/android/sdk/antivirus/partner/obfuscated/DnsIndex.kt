/*
 * Holds a host with an optional port, string tags and two mutable labels.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class DnsIndex(
    val host: String,
    val port: Int? = null,
    val tags: HashMap<String, String>? = null,
    var dnUnit: String? = null,
    var carrier: String? = null
)
