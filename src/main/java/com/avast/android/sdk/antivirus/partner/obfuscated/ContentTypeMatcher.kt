package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Checks whether a content type matches this matcher.
 */
interface ContentTypeMatcher {
    /**
     * Returns `true` if [contentType] matches this matcher,
     * `false` otherwise.
     */
    fun matches(contentType: SerializationHolder): Boolean
}
