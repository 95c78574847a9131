package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One metadata entry of a file queued for submission: a key (a SubmitMetadataKey value) and its
 * value, sent to the submit service with the file.
 */
data class EntryStore(val key: String, val value: String)
