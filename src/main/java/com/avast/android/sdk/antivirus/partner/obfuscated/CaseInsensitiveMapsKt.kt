package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.util.CaseInsensitiveMap

/**
 * Creates a case insensitive map.
 */
public fun <Value> createCaseInsensitiveMap(): MutableMap<String, Value> = CaseInsensitiveMap()
