/*
 * Immutable holder for an optional map from string keys to long values, null by default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class VideoShareData(val durationCache: Map<String, Long>? = null)
