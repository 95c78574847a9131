/*
 * Single shared sentinel instance labelled "NO_ELEMENT".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

val noElement = SentinelValue("NO_ELEMENT")
